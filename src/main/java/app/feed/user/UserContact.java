/*
 * A user entry for pickers and sorted lists. It can be built from explicit values, from the
 * current session, or from JSON where the id sits under "aid". The id serves as the picker key and
 * the name as the value. A cached index letter lets compareSortKey order contacts by letter, with
 * '#' last, and then by name.
 */
package app.feed.user;

import app.env.AppInfo;
import app.env.UserSession;
import app.file.LogUtils;
import e.c.b.d.message.IdentifiedItem;
import app.ui.display.DisplayUtils;
import net.valnelor.content.Identifiable;
import app.device.StringUtils;
import common.widget.picker.PickerItem;
import common.widget.picker.SortableItem;
import app.kit.common.model.user.UserInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContact extends IdentifiedItem implements PickerItem, SortableItem, UserInfo {
	private static final char DEFAULT_INDEX_CHAR = '#';

	private int sex;
	private String id;
	private String name;
	private String avatar;
	/**
	 * Zero means the index letter has not been computed yet; setName does not reset it.
	 */
	private char sortLetter;


	/**
	 * Sex stays 0 and the index letter stays uncomputed until first asked for.
	 */
	public static UserContact of(String id, String name, String avatar) {
        UserContact user = new UserContact();
        user.setId(id);
        user.setName(name);
        user.setAvatar(avatar);
		return user;
	}

    public static UserContact ofCurrentUser() {
        UserContact user = new UserContact();
        UserSession session = AppInfo.getSession();
        // With no session, the returned contact has every field unset.
        if (session != null) {
            user.setId(session.getId());
            user.setAvatar(session.getAvatar());
            user.setName(session.getName());
        }
        return user;
    }

    /**
     * Copies every field except id, so the target keeps its own identity; the cached index letter
     * travels with the name it was derived from.
     */
    public void copyFrom(UserContact info) {
        if(info == null){
            return;
        }
        sex = info.sex;
        name = info.name;
        avatar = info.avatar;
        sortLetter = info.sortLetter;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
		return avatar;
	}

    @Override
    public int getSex() {
		return sex;
	}

    @Override
    public String getId() {
		return id;
	}

	@Override
	public String getKey() {
		return getId();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return getName();
	}

    /** Upper-case index letter of the name (pinyin initial for Chinese), '#' if none; cached once computed. */
    public char getSortLetter() {
        if (sortLetter != 0) {
            return sortLetter;
        }
        String name = getName();
        if (name != null && name.length() > 0) {
            char ch = name.charAt(0);
            // The pinyin lookup comes first; only when it yields nothing does a plain letter get
            // upper-cased, and any other first character falls back to '#'.
            String py = DisplayUtils.charToPinyin(ch);
            if (StringUtils.isEmpty(py)) {
                if (Character.isLetter(ch)) {
                    sortLetter = Character.toUpperCase(ch);
                } else {
                    sortLetter = DEFAULT_INDEX_CHAR;
                }
            } else {
                // Upper-casing uses the default locale, and only the first character of the pinyin
                // is kept.
                char firstChar = py.toUpperCase(Locale.getDefault()).charAt(0);
                sortLetter = firstChar;
            }
        } else {
            sortLetter = DEFAULT_INDEX_CHAR;
        }
        return sortLetter;
    }

    public String getSortLetterString() {
        return String.valueOf(getSortLetter());
    }

    public String getDisplayName() {
        // Falls back to the id when the name is empty.
        return StringUtils.isEmpty(getName()) ? getId() : getName();
    }

    public boolean isCurrentUser() {
        Identifiable session = AppInfo.getSession();
        // Returns false when there is no session.
        return session != null && StringUtils.equals(getId(), session.getId());
    }

    public void setId(String id) {
		this.id = id;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    @Override
    public void parseFrom(JSONObject user){
        super.parseFrom(user);
        if (user != null) {
            setId(user.optString("aid"));
            // Name and avatar default to null when missing, unlike the id, which optString turns
            // into an empty string.
            setName(user.optString("name", null));
            setAvatar(user.optString("avatar", null));
            setSex(user.optInt("sex"));
        }
    }
    
    @Override
    public JSONObject toJson(){
        JSONObject json = super.toJson();
        try {
            // putOpt leaves out a null id, name or avatar, but sex is always written.
            json.putOpt("aid",getId());
            json.putOpt("name",getName());
            json.putOpt("avatar",getAvatar());
            json.put("sex",getSex());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        
        return json;
    }

    /** Orders by index letter, '#' last, then by name. */
    public int compareSortKey(UserContact info) {
        // String.valueOf turns a null name into the text "null", so null names still compare
        // without throwing.
        if (getSortLetter() == info.getSortLetter()) {
            return String.valueOf(getName()).compareTo(String.valueOf(info.getName()));
        }
        // A '#' entry always sorts after any letter: '#' against 'B' gives 1, and 'B' against '#'
        // gives -1.
        if (getSortLetter() == DEFAULT_INDEX_CHAR) {
            return 1;
        }
        if (info.getSortLetter() == DEFAULT_INDEX_CHAR) {
            return -1;
        }
        // Plain character difference: 'A' against 'C' gives -2.
        return getSortLetter() - info.getSortLetter();
    }
   
}
