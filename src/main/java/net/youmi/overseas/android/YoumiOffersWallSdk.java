/*
 * Singleton entry point for the offer wall. init stores the Application once, starts analytics,
 * records the user id in AppSettings and launches two asynchronous reports; after that,
 * startOffersWall can open the wall activity. The reports run on RxJava io threads. One sends a
 * signed request with sdk set to 0. The other looks up the advertising id through Google Play
 * services and sends it with the account id and the Android id. setOfferWallCallback keeps a
 * callback and subscribes this instance to EventBus events.
 */
package net.youmi.overseas.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;

import org.greenrobot.eventbus.ThreadMode;

import app.settings.AppSettings;
import app.settings.OffersWallCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import util.ApiClient;

import io.reactivex.schedulers.Schedulers;

import identifier.AdvertisingConnection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class YoumiOffersWallSdk {
   private OffersWallCallback mCallback;
   /**
    * This field is static, so every instance shares it and the reports read it. Once it is set,
    * later init calls keep the first Application.
    */
   private static Application mApp;
   /**
    * volatile makes the double-checked lock in getInstance publish a fully built instance to other
    * threads.
    */
   private static volatile YoumiOffersWallSdk sInstance;

   public void init(Application application, String accountId) {
      // Only the first non-null Application is kept. A null argument before any init leaves mApp
      // null, and the check below logs the failure.
      if (mApp == null) {
         mApp = application;
      }

      if (mApp == null) {
         Log.i("youmiOffersWall", "------YoumiOffersWallSdk init fail-------");
      } else {
         // Exceptions thrown here before RxJava takes over are printed and swallowed. Failures
         // inside the reports go to their own error handlers.
         try {
            initFlurrySDK();

            // userId is set before the async posts start. A setting may replace the id the host passes.
            accountId = System.getProperty("youmi.account.id", accountId);
            AppSettings.getInstance().userId = accountId;
            postIds(accountId);
            postDau();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public void startOffersWall(Context context, String version) {
      // Needs a prior successful init; otherwise it only logs and opens nothing.
      if (mApp == null) {
         Log.i("youmiOffersWall", "------YoumiOffersWallSdk init fail-------");
      } else {
         AppSettings.getInstance().version = version;
         context.startActivity(new Intent(context, YoumiOffersWallActivity.class));
      }
   }

   public static Application getApp() {
      return mApp;
   }

   public static YoumiOffersWallSdk getInstance() {
      if (sInstance == null) {
         synchronized(YoumiOffersWallSdk.class) {
            if (sInstance == null) {
               sInstance = new YoumiOffersWallSdk();
            }
         }
      }

      return sInstance;
   }

   /**
    * Registers with EventBus on every call, not only the first.
    */
   public void setOfferWallCallback(OffersWallCallback callback) {
      this.mCallback = callback;
      EventBus.getDefault().register(this);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(OfferWallCallbackEntity offerWallCallbackEntity) {
   }

   private void initFlurrySDK() {
      (new FlurryAgent.Builder())
              .withDataSaleOptOut(false)
              .withCaptureUncaughtExceptions(true)
              .withIncludeBackgroundSessionsInMetrics(true)
              .withLogLevel(Log.VERBOSE)
              .withPerformanceMetrics(FlurryPerformance.ALL)
              .withLogEnabled(true)
              .build(mApp, "YOUR_FLURRY_API_KEY");
   }

   private void postDau() {
      HashMap<String, String> originParams = new HashMap();
      originParams.put("sdk", "0");
      HashMap<String, String> signParams = ApiClient.buildParams(originParams);
      // The request is signed by ApiClient.buildParams and sent on an io thread. Its response is
      // observed on the main thread, where only its code is read, and errors are printed.
      ApiClient.getApi().yy(signParams)
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(response -> {
            response.getCode();
         }, Throwable::printStackTrace);
   }

   private void postIds(final String aId) {
      Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
               // Advertising ID lookup through Google Play services
               Context context = YoumiOffersWallSdk.mApp;

               // The binder lookup must not run on the main thread. subscribeOn(Schedulers.io())
               // below keeps it off, and if it did run there this exception would reach the error
               // handler.
               if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                  throw new IllegalThreadStateException("Cannot call in the main thread, you must call in the other thread");
               } else {
                  try {
                     // A missing Play Store package throws NameNotFoundException, ending the chain
                     // before any binding, so no ids are reported.
                     context.getPackageManager().getPackageInfo("com.android.vending", 0);
                  } catch (Exception exception) {
                     throw exception;
                  }

                  AdvertisingConnection connection = new AdvertisingConnection();
                  Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                  intent.setPackage("com.google.android.gms");

                  if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                     throw new IOException("Google Play connection failed");
                  }

                  String advertisingId;
                  try {
                     IBinder service = connection.getBinder();
                     Parcel data = Parcel.obtain();
                     Parcel reply = Parcel.obtain();

                     try {
                        // Writes the service's interface token and makes the call. readException
                        // rethrows any exception the remote side wrote, and then the id string is
                        // read from the reply.
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        service.transact(1, data, reply, 0);
                        reply.readException();
                        advertisingId = reply.readString();
                     } finally {
                        reply.recycle();
                        data.recycle();
                     }
                  } catch (Exception exception) {
                     throw exception;
                  } finally {
                     // Unbinds whether or not the call succeeded, after the parcels have been
                     // recycled.
                     context.unbindService(connection);
                  }

                  e.onNext(advertisingId);
               }
            }
         })
         .subscribeOn(Schedulers.io())
         .observeOn(Schedulers.io())
         .flatMap(gaid -> {
            // The advertising id also becomes AppSettings.sessionId, set before the report is
            // sent.
            AppSettings.getInstance().sessionId = gaid;
            HashMap<String, String> originParams = new HashMap();
            originParams.put("aid", aId);
            originParams.put("gaid", gaid);
            // Stays empty if reading the Android id throws, so the report is still sent.
            String androidId = "";

            try {
               Context context = YoumiOffersWallSdk.mApp;

               androidId = Settings.System.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
               e.printStackTrace();
            }

            originParams.put("android_id", androidId);
            // flatMap subscribes to the reportIds call. Its response is ignored on the main
            // thread, and any error along the chain is printed.
            return ApiClient.getApi().reportIds(originParams);
         }).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
         }, Throwable::printStackTrace);
   }
}
