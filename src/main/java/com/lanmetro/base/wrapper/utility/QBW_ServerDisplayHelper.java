package com.lanmetro.base.wrapper.utility;

import com.lanmetro.base.wrapper.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The picture of a NAS, chosen from its model name. */
public class QBW_ServerDisplayHelper {

    /** "TS-453D" → 4 bays, "TS-1079" → 10; the digits before the last two give the bays. */
    private static final Pattern MODEL = Pattern.compile("^[A-Z]+-[A-Z]?(\\d{3,4})");

    /**
     * HS and IS models have their own pictures; rack models ("...U", "...U-RP") one by height, the
     * others one by their number of bays. Anything else gets the unknown-NAS picture.
     */
    public static int getImageIdFromModelName(String modelName) {
        if (modelName == null) {
            return R.drawable.qbu_ic_nas_unknown;
        }
        String name = modelName.trim().toUpperCase(Locale.US);
        if (name.startsWith("HS-")) {
            return R.drawable.ic_nas_hs;
        }
        if (name.startsWith("IS-")) {
            return R.drawable.ic_nas_is;
        }
        Matcher m = MODEL.matcher(name);
        if (!m.find()) {
            return R.drawable.qbu_ic_nas_unknown;
        }
        String digits = m.group(1);
        int bays = Integer.parseInt(digits.substring(0, digits.length() - 2));
        boolean rack = name.matches(".*\\dU(-RP)?$") || name.contains("U-RP") || name.matches(".*XU(-.*)?$");
        if (rack) {
            if (bays <= 4) return R.drawable.ic_nas_1u;
            if (bays <= 8) return R.drawable.ic_nas_2u;
            if (bays <= 12) return R.drawable.ic_nas_3u;
            return R.drawable.ic_nas_4u;
        }
        switch (bays) {
            case 1: return R.drawable.ic_nas_1;
            case 2: return R.drawable.ic_nas_2;
            case 4: return R.drawable.ic_nas_4;
            case 5: return R.drawable.ic_nas_5;
            case 6: return R.drawable.ic_nas_6;
            case 8: return R.drawable.ic_nas_8;
            case 10: return R.drawable.ic_nas_10;
            default: return R.drawable.qbu_ic_nas_unknown;
        }
    }
}
