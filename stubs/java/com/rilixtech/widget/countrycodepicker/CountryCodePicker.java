package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for the country code picker library (not served): a text view showing the selected
 * country and its calling code; a tap opens the list of countries to pick from.
 * getSelectedCountryCode() gives the calling code without "+". The first selection is the
 * country of the device's locale when the list holds it, else the first in the list.
 */
public class CountryCodePicker extends TextView {
    /** ISO country code and calling code. */
    private static final String[][] COUNTRIES = {
            {"IN", "91"}, {"US", "1"}, {"GB", "44"}, {"CA", "1"}, {"AU", "61"}, {"BD", "880"},
            {"PK", "92"}, {"NP", "977"}, {"LK", "94"}, {"ID", "62"}, {"PH", "63"}, {"MY", "60"},
            {"SG", "65"}, {"TH", "66"}, {"VN", "84"}, {"NG", "234"}, {"KE", "254"}, {"ZA", "27"},
            {"EG", "20"}, {"AE", "971"}, {"SA", "966"}, {"TR", "90"}, {"RU", "7"}, {"DE", "49"},
            {"FR", "33"}, {"IT", "39"}, {"ES", "34"}, {"BR", "55"}, {"MX", "52"}};

    private int selected;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    /**
     * Only the countries in COUNTRIES can be picked, far fewer than the library's full world list,
     * so many device countries fall back to the first entry.
     */
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String deviceCountry = Locale.getDefault().getCountry();
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equals(deviceCountry)) {
                selected = i;
                break;
            }
        }
        show();
        setOnClickListener(v -> {
            String[] labels = new String[COUNTRIES.length];
            for (int i = 0; i < COUNTRIES.length; i++) {
                labels[i] = label(i);
            }
            new AlertDialog.Builder(getContext())
                    .setItems(labels, (dialog, which) -> {
                        selected = which;
                        show();
                    })
                    .show();
        });
    }

    public String getSelectedCountryCode() {
        return COUNTRIES[selected][1];
    }

    private static String label(int i) {
        return new Locale("", COUNTRIES[i][0]).getDisplayCountry() + " (+" + COUNTRIES[i][1] + ")";
    }

    private void show() {
        setText(COUNTRIES[selected][0] + " +" + COUNTRIES[selected][1]);
    }
}
