/*
 * Formats a byte count as MB, KB or bytes with up to two decimals, using 1024-based units.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static String formatFileSize(long sizeInBytes) {
        long onekiloByte = 1024;
        long oneMegaByte = onekiloByte * onekiloByte;

        DecimalFormat df = new DecimalFormat("#.##");
        String result;

        // Example: 1536 gives "1.5 KB". 1048575 gives 1023.999 KB, which #.## rounds to "1024 KB".
        // Negative sizes fall through to the bytes branch.
        if(sizeInBytes >= oneMegaByte){
            result = df.format(sizeInBytes / (float)oneMegaByte) + " MB";
        } else if(sizeInBytes >= onekiloByte){
            result = df.format(sizeInBytes / (float)onekiloByte) + " KB";
        } else {
            result = ((int)sizeInBytes) + " bytes";
        }

        // Locales with a decimal comma are normalized to a dot.
        return result.replace(",", ".");
    }
}
