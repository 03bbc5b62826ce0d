package com.belvilor.smartpark.utils;

import com.belvilor.towerlibrary.protocol.user3.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Letter headers for the address book: a user row has item type 0, a header row item type 1 with the
 * letter as its name (see UserInfoAdapter).
 */
public class MapHeader {

    /** the users with one header row for every initial letter among them */
    public static List<UserInfo> group(List<UserInfo> users) {
        List<UserInfo> result = new ArrayList<>();
        if (users == null) return result;
        Set<String> letters = new LinkedHashSet<>();
        for (UserInfo user : users) {
            letters.add(letterOf(user));
            result.add(user);
        }
        for (String letter : letters) {
            UserInfo header = new UserInfo();
            header.setUserName(letter);
            header.setUserLevel(1);
            result.add(header);
        }
        return result;
    }

    /** by letter ("#" last), each header before its users, users by name */
    public static List<UserInfo> sort(List<UserInfo> list) {
        Collections.sort(list, (l, r) -> {
            String a = letterOf(l), b = letterOf(r);
            if (!a.equals(b)) return a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b);
            if (l.getItemType() != r.getItemType()) return l.getItemType() == 1 ? -1 : 1;
            return NameCollator.getInstance().compare(l.getUserName(), r.getUserName());
        });
        return list;
    }

    private static String letterOf(UserInfo info) {
        String name = info.getUserName();
        if (info.getItemType() == 1) return name;
        if (name == null || name.isEmpty()) return "#";
        String letter = PinyinUtils.getPinyinInitial(name).toUpperCase(Locale.ROOT);
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
