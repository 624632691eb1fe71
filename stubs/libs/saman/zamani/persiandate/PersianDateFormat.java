/*
 * Small replacement of the PersianDate library's formatter (saman.zamani.persiandate), written from the
 * app's calls: Y is the year, m and d the two-digit month and day; other characters are copied.
 */
package saman.zamani.persiandate;

import java.util.Locale;

public class PersianDateFormat {

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == 'Y') {
                out.append(date.shYear);
            } else if (c == 'm') {
                out.append(String.format(Locale.US, "%02d", date.shMonth));
            } else if (c == 'd') {
                out.append(String.format(Locale.US, "%02d", date.shDay));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
