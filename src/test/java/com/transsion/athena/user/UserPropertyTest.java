/*
 * Pins the exact JSON that the UserProperty builder produces through toTrackData().a(): field
 * order, dropped values, the nested custom string and locale-independent dates.
 */
package com.transsion.athena.user;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPropertyTest {

    /**
     * February 30, 2000 rolls over to March 1 (2000 has 29 February days). Age 30 is written as 2.
     * The custom "gender" key loses to the built-in field, and the remaining custom pairs are
     * nested as a JSON string.
     */
    @Test
    public void builderGivesTheValidatedProfileAndCustomKeysNeverOverrideBuiltIns() {
        String json = UserProperty.create().gender(1).birthday(2000, 2, 30).age(30).email("a@b.co").name("n")
                .addCustomProperty("gender", "x").addCustomProperty("k", "v").toTrackData().a();

        assertEquals("{\"gender\":1,\"birthday\":\"2000-03-01\",\"age\":2,\"e_mail\":\"a@b.co\",\"name\":\"n\","
                + "\"custom\":\"{\\\"k\\\":\\\"v\\\"}\"}", json);
    }

    @Test
    public void outOfRangeAndMalformedValuesAreLeftOut() {
        // None of these values is kept except age 70 (written as 6) and the first email. The later
        // malformed email does not replace it, and with every custom pair dropped no "custom" key
        // appears.
        String json = UserProperty.create().gender(2).education(4).job(23).consumeLabel(3).relationship(-1)
                .age(70).ageRange(7).email("a@b.co").email("not-mail").phone("x").addCustomProperty("", "v")
                .addCustomProperty("age", "9").toTrackData().a();

        assertEquals("{\"age\":6,\"e_mail\":\"a@b.co\"}", json);
    }

    @Test
    public void birthdayKeepsAsciiDigitsWhereTheLocaleWritesOthers() {
        Locale locale = Locale.getDefault();
        // Under an Arabic default locale the birthday still uses ASCII digits. The old default is
        // restored in finally so later tests in the same JVM are unaffected.
        Locale.setDefault(new Locale("ar"));
        try {
            assertEquals("{\"birthday\":\"2000-01-02\"}", UserProperty.create().birthday(2000, 1, 2).toTrackData().a());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
