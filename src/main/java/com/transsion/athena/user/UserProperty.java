/*
 * Collects optional user profile attributes through chained setters and turns them into a
 * TrackData of only the attributes that were set. Each setter checks its input and silently
 * ignores invalid values, so a field stays at -1 or null until a valid value arrives. A later
 * valid call replaces the earlier value. toTrackData adds the built-in keys first, then custom
 * properties whose keys do not clash with them, packed as one JSON string under "custom".
 */
package com.transsion.athena.user;

import android.text.TextUtils;
import android.util.Patterns;

import com.transsion.athena.data.TrackData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User properties.
 */
public class UserProperty {

    private int genderValue = -1;
    private String birthdayDate;
    /**
     * Pairs index for index with ageCodes. The code for index i is picked for the first upper
     * bound, taken as exclusive, that the age is under.
     */
    private int[] ageBounds = new int[]{18, 25, 35, 45, 55, 65, 200};
    private int[] ageCodes = new int[]{0, 1, 2, 3, 4, 5, 6};
    private int ageGroup = -1;
    private int educationLevel = -1;
    private int jobCode = -1;
    private String emailAddress;
    private String phoneNumber;
    private String userName;
    private String pictureUrl;
    private int consumeLabelValue = -1;
    private int relationshipType = -1;
    private JSONObject customProperties;

    private UserProperty() {
    }

    public static UserProperty create() {
        return new UserProperty();
    }

    public UserProperty gender(int gender) {
        // Only 0 and 1 are accepted. Any other value leaves the previous gender in place, which
        // starts as -1 and is then omitted from the output.
        if (gender == 0 || gender == 1) {
            this.genderValue = gender;
        }
        return this;
    }

    public UserProperty birthday(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // month is 1-based here because Calendar months are 0-based. Calendar is lenient by
        // default, so out-of-range parts roll over: month 13 gives January of the next year.
        // Locale.US keeps the formatted digits ASCII.
        cal.set(year, month - 1, day);
        this.birthdayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
        return this;
    }

    public UserProperty age(int age) {
        // Ages not below the last bound, 200 or more, fall through to the last code, 6. For age
        // 30, the bounds 18 and 25 fail and 35 matches, so the code is 2. Negative ages get code
        // 0.
        int grp = ageCodes[ageCodes.length - 1];
        for (int i = 0; i < ageCodes.length; i++) {
            if (age < ageBounds[i]) {
                grp = ageCodes[i];
                break;
            }
        }
        this.ageGroup = grp;
        return this;
    }

    public UserProperty ageRange(int code) {
        // Accepts the same 0 to 6 codes that age() produces, letting the caller set the group
        // directly. Both methods write the same field, so the last call made wins.
        if (code >= 0 && code <= 6) this.ageGroup = code;
        return this;
    }

    public UserProperty education(int level) {
        if (level >= 0 && level <= 3) this.educationLevel = level;
        return this;
    }

    public UserProperty job(int code) {
        if (code >= 0 && code <= 22) this.jobCode = code;
        return this;
    }

    public UserProperty email(String addr) {
        // The address is stored only if it matches the platform email pattern; otherwise the
        // previous value is kept.
        if (Patterns.EMAIL_ADDRESS.matcher(addr).matches()) {
            this.emailAddress = addr;
        }
        return this;
    }

    public UserProperty phone(String number) {
        if (Patterns.PHONE.matcher(number).matches()) {
            this.phoneNumber = number;
        }
        return this;
    }

    public UserProperty name(String name) {
        this.userName = name;
        return this;
    }

    public UserProperty picture(String url) {
        this.pictureUrl = url;
        return this;
    }

    public UserProperty consumeLabel(int label) {
        if (label >= 0 && label <= 2) this.consumeLabelValue = label;
        return this;
    }

    public UserProperty relationship(int type) {
        if (type >= 0 && type <= 3) this.relationshipType = type;
        return this;
    }

    public UserProperty addCustomProperty(String key, String value) {
        if (TextUtils.isEmpty(key)) return this;
        // Created lazily, so toTrackData can skip the custom block when no property was ever
        // added. A repeated key replaces its earlier value. A null or empty key is ignored.
        if (customProperties == null) customProperties = new JSONObject();
        try {
            customProperties.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public TrackData toTrackData() {
        TrackData track = new TrackData();
        try {
            // The -1 and empty-string checks mirror the setters' defaults, so only attributes that
            // were set, or that passed validation, are written.
            if (genderValue != -1) track.add("gender", genderValue);
            if (!TextUtils.isEmpty(birthdayDate)) track.add("birthday", birthdayDate);
            if (ageGroup != -1) track.add("age", ageGroup);
            if (educationLevel != -1) track.add("education", educationLevel);
            if (jobCode != -1) track.add("job", jobCode);
            if (!TextUtils.isEmpty(emailAddress)) track.add("e_mail", emailAddress);
            if (!TextUtils.isEmpty(phoneNumber)) track.add("phone", phoneNumber);
            if (!TextUtils.isEmpty(userName)) track.add("name", userName);
            if (!TextUtils.isEmpty(pictureUrl)) track.add("picture", pictureUrl);
            if (consumeLabelValue != -1) track.add("consume_label", consumeLabelValue);
            if (relationshipType != -1) track.add("relationship", relationshipType);
            if (customProperties != null && customProperties.length() > 0) {
                JSONObject custom = new JSONObject();
                Iterator<String> it = customProperties.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String val = customProperties.getString(key);
                    // Custom entries never override the built-in keys
                    if (!track.containsKey(key)) {
                        custom.put(key, val);
                    }
                }
                if (custom.length() > 0) {
                    // Custom entries are nested as a single serialized JSON string, not as
                    // separate keys. If every custom key clashed with a built-in key, no "custom"
                    // entry is added.
                    track.add("custom", custom.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return track;
    }
}
