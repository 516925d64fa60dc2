/*
 * Implements Function0 so it can be passed where a producer of GenericLayoutBinding is expected;
 * each call inflates a new binding from the stored context.
 */
package com.fentavio.appsprize.util.ui

import android.content.Context
import android.view.LayoutInflater
import com.fentavio.appsprize.databinding.GenericLayoutBinding

class ContextBindingFactory(val context: Context): Function0<GenericLayoutBinding> {
  override fun invoke(): GenericLayoutBinding {
    return GenericLayoutBinding.inflate(LayoutInflater.from(context))
  }
}
