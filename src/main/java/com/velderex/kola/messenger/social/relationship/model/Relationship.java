/*
 * Holds static lookup data for kinship relationships: a map from type codes 1 to 16 to display
 * labels, plus helpers that list the codes offered for a given type, name a type, and choose a
 * status label. Every member is static, and the map is filled once by the static initializer when
 * the class loads, so all helpers read the same shared map.
 */
package com.velderex.kola.messenger.social.relationship.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Relationship {
    // Type list friend of
    public static final int TYPE_FROM_ALL = 0;

    // Service data status
    public static final int STATUS_ALL = -1;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_ACCEPTED = 2;

    /**
     * Shared by getRelationshipList, which hands out this same instance, and by
     * getRelationshipNameByType.
     */
    public static final Map<Integer, String> RELATIONSHIP_MAP = new HashMap<>();

    static {
        RELATIONSHIP_MAP.put(1, "Bố");
        RELATIONSHIP_MAP.put(2, "Mẹ");
        RELATIONSHIP_MAP.put(3, "Con");
        RELATIONSHIP_MAP.put(4, "Anh trai");
        RELATIONSHIP_MAP.put(5, "Chị gái");
        RELATIONSHIP_MAP.put(6, "Em");
        RELATIONSHIP_MAP.put(7, "Cô");
        RELATIONSHIP_MAP.put(8, "Chú");
        RELATIONSHIP_MAP.put(9, "Bác");
        RELATIONSHIP_MAP.put(10, "Ông");
        RELATIONSHIP_MAP.put(11, "Bà");
        RELATIONSHIP_MAP.put(12, "Dì");
        RELATIONSHIP_MAP.put(13, "Cậu");
        RELATIONSHIP_MAP.put(14, "Mợ");
        RELATIONSHIP_MAP.put(15, "Thím");
        RELATIONSHIP_MAP.put(16, "Cháu");
    }

    public static Map<Integer, String> getRelationshipList() {
        return RELATIONSHIP_MAP;
    }

    /**
     * Builds a new list on each call: type 0 gives every code from 1 to 16, types 3, 6 and 16 give
     * fixed code sets, and any other type gives an empty list. For example, 6 yields [4, 5].
     */
    public static List<Integer> getRelationship(int type) {
        List<Integer> list = new ArrayList<>();
        switch (type) {
            case TYPE_FROM_ALL:
                // The upper bound 17 is exclusive, so this covers the same sixteen codes that are
                // put into the map.
                for (int i = 1; i < 17; i++) {
                    list.add(i);
                }
                break;
            case 3: // Con
                list.add(1);
                list.add(2);
                break;
            case 6: // Em
                list.add(4);
                list.add(5);
                break;
            case 16: // Cháu
                list.add(7);
                list.add(8);
                list.add(9);
                list.add(10);
                list.add(11);
                list.add(12);
                list.add(13);
                list.add(14);
                list.add(15);
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Unknown codes, including 0, return the literal NONE instead of null.
     */
    public static String getRelationshipNameByType(int type) {
        String name = RELATIONSHIP_MAP.get(type);
        return (name == null) ? "NONE" : name;
    }

    public static String getRelationshipStatusByType(int requestType, int status) {
        // Pending always matches here; accepted matches only when requestType is 0.
        if (status == STATUS_PENDING || (requestType == TYPE_FROM_ALL && status == STATUS_ACCEPTED)) {
            return "đang chờ bạn xác nhận";
        } else if (requestType == STATUS_PENDING) {
            return "đang chờ xác nhận";
        }
        return null;
    }

    /**
     * True only for the three non-zero types that getRelationship maps to a fixed set of several
     * codes.
     */
    public static boolean hasMultipleCase(int type) {
        return (type == 3/* Con */ || type == 6/* Em */ || type == 16/* Cháu */);
    }
}
