// Stand-in for the app's REST server: the state KolaServer keeps and answers from.
package com.velderex.kola.server;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the app's REST server (Constants.BASE_URL and BASE_URL_UPLOAD_FILE): the
 * in-memory state KolaServer answers from, with the rules shared by several endpoints and the
 * JSON views of a user that the app's models read. Tests reach it through KolaServer.store.
 */
public class Store {

    /** Follow status of one user towards another, as SearchRes.SocialSearchModel reads it. */
    public static final int FOLLOW_NOTHING = 0;
    public static final int FOLLOWING = 2;
    public static final int FOLLOW_BLOCKED = 3;

    /** Relationship status, as social.relationship.model.Relationship reads it. */
    public static final int RELATION_PENDING = 1;
    public static final int RELATION_ACCEPTED = 2;

    /** Notification target types and states, as ItemNotification reads them. */
    public static final int NOTIFY_FOLLOW_ME = 7;
    public static final int NOTIFY_RELATIONSHIP_REQUEST = 8;
    public static final int NOTIFY_UNREAD = 0;
    public static final int NOTIFY_READ = 1;
    public static final int NOTIFY_DELETED = 2;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Session cookie value to user id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    public final List<Relation> relations = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final List<Push> pushes = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    /** Uploaded files by the name they are served under (GET files/name). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Times (seconds) an activation code was asked for, per phone and per device. */
    final Map<String, List<Long>> codeRequestsByPhone = new HashMap<>();
    final Map<String, List<Long>> codeRequestsByDevice = new HashMap<>();

    /** A login with an appVersion below this gets 1800. */
    public int minAppVersion = 0;
    /** A new account on a device that already has this many gets 1932. */
    public int maxAccountsPerDevice = 3;
    /** Activation codes one phone or one device may ask for within an hour (1927 / 1926). */
    public int maxCodeRequestsPerHour = 5;
    /** Members a diamond group holds (1955 on join, 1948 on accept). */
    public int maxGroupMembers = 10;
    /** Points an inviter gets when an account joins with their code or id. */
    public int mgmBonus = 10;
    /** Users farther than this are not "nearby" in a search. */
    public double nearbyMeters = 100000;
    public String storeUrl = "https://play.google.com/store/apps/details?id=com.velderex.kola.messenger";

    private int nextUserId = 1;
    private long nextNoticeId = 1;

    public static class User {
        public final int id;
        public String userName;
        public String avatar;
        public String statusMsg;
        public String phoneNumber;
        public Integer sex;
        public Integer yob;
        public int provinceId;
        public int maritalStatus;
        public int totalMark;
        public int mgmPoint;
        public String referralCode;
        public Integer inviterId;
        /** Login keys: the Facebook token, Google id token, guest id or phone the app sends. */
        public String facebookToken;
        public long facebookId;
        public String googleToken;
        public String googleId;
        public String guestId;
        public String phone;
        public String activationCode;
        public boolean activated;
        public String deviceId;
        public long createdAt;
        public long loginedAt;
        /** True until the first login reply has told the app so. */
        public boolean newUser = true;
        public Integer parentId;
        public long joinedParentAt;
        public final Set<Integer> following = new LinkedHashSet<>();
        public final Set<Integer> blocked = new LinkedHashSet<>();
        public final Set<Integer> hiddenSuggestions = new LinkedHashSet<>();
        public final Set<Integer> hiddenFromDiscovery = new LinkedHashSet<>();
        /** Users asking to join this user's diamond group. */
        public final Set<Integer> joinRequests = new LinkedHashSet<>();
        /** Phone numbers from the address book the app pushed, in 84... form. */
        public final Set<String> contacts = new LinkedHashSet<>();
        public boolean available;
        public Double latitude;
        public Double longitude;
        public String fcmToken;
        public String installReferrer;
        public final List<Notice> notices = new ArrayList<>();

        User(int id) {
            this.id = id;
        }
    }

    /** A family tie: "from" calls "to" by type (1..16, Relationship.RELATIONSHIP_MAP). */
    public static class Relation {
        public int from;
        public int to;
        public int type;
        public int status;
    }

    public static class Transfer {
        public int from;
        public int to;
        public int amount;
        public String uniqueId;
        public long at;
    }

    public static class Notice {
        public long id;
        public int type;
        public int fromUserId;
        public String message;
        public long at;
        public int status = NOTIFY_UNREAD;
    }

    public static class Push {
        public int from;
        public int to;
        public String token;
        public Map<String, String> data;
        public boolean delivered;
    }

    public static class Feedback {
        public int userId;
        public int type;
        public String content;
        public String contact;
    }

    public static class Event {
        public int userId;
        public String name;
        public long at;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- for tests and the endpoints --------------------------------------------------------

    public synchronized User addUser(String userName) {
        User u = new User(nextUserId++);
        u.userName = userName;
        u.createdAt = now();
        u.activated = true;
        u.referralCode = String.format("KL%05d", u.id);
        users.put(u.id, u);
        return u;
    }

    public synchronized void givePoints(int userId, int points) {
        users.get(userId).totalMark += points;
    }

    /** Starts a session for the user; returns the value of its KolaServer.COOKIE cookie. */
    public synchronized String newSession(User u) {
        String value = UUID.randomUUID().toString();
        sessions.put(value, u.id);
        return value;
    }

    public synchronized User user(long id) {
        return users.get((int) id);
    }

    // ---- shared rules -----------------------------------------------------------------------

    /** a's follow of b: following, blocked (b blocked a, as the app reads followerStatus 3) or nothing. */
    int followStatus(User a, User b) {
        if (b.blocked.contains(a.id)) {
            return FOLLOW_BLOCKED;
        }
        return a.following.contains(b.id) ? FOLLOWING : FOLLOW_NOTHING;
    }

    boolean blockedEitherWay(User a, User b) {
        return a.blocked.contains(b.id) || b.blocked.contains(a.id);
    }

    int followerCount(User u) {
        int n = 0;
        for (User other : users.values()) {
            if (other.following.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    Relation relation(int from, int to) {
        for (Relation r : relations) {
            if (r.from == from && r.to == to) {
                return r;
            }
        }
        return null;
    }

    List<User> children(User u) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (other.parentId != null && other.parentId == u.id) {
                list.add(other);
            }
        }
        return list;
    }

    /** True if u is in the group of owner, at any depth. */
    boolean inGroupOf(User u, User owner) {
        Integer p = u.parentId;
        while (p != null) {
            if (p == owner.id) {
                return true;
            }
            User parent = users.get(p);
            p = parent == null ? null : parent.parentId;
        }
        return false;
    }

    /** Generations below the user: 0 without children. */
    int level(User u) {
        int level = 0;
        for (User child : children(u)) {
            level = Math.max(level, level(child) + 1);
        }
        return level;
    }

    int received(User u, Integer from) {
        int sum = 0;
        for (Transfer t : transfers) {
            if (t.to == u.id && from != null && t.from == from) {
                sum += t.amount;
            }
        }
        return sum;
    }

    int receivedFromChildren(User u) {
        int sum = 0;
        for (User child : children(u)) {
            sum += received(u, child.id);
        }
        return sum;
    }

    /** Net points the user got or gave through transfers in the last day. */
    int changedMark(User u) {
        long since = now() - 24 * 60 * 60;
        int sum = 0;
        for (Transfer t : transfers) {
            if (t.at >= since && t.to == u.id) {
                sum += t.amount;
            }
            if (t.at >= since && t.from == u.id) {
                sum -= t.amount;
            }
        }
        return sum;
    }

    Notice notify(User to, int type, User from, String message) {
        Notice n = new Notice();
        n.id = nextNoticeId++;
        n.type = type;
        n.fromUserId = from.id;
        n.message = message;
        n.at = now();
        to.notices.add(n);
        if (to.fcmToken != null) {
            // Pushed to the receiver with the notice's type, which no chat message push has
            Map<String, String> push = new HashMap<>();
            push.put("data", "{\"type\":" + type + "}");
            FirebaseMessaging.deliver(to.fcmToken, push);
        }
        return n;
    }

    /** Moves everything of a guest account onto the account it logged in to, then drops it. */
    void mergeInto(User guest, User account) {
        account.totalMark += guest.totalMark;
        account.mgmPoint += guest.mgmPoint;
        if (account.avatar == null) {
            account.avatar = guest.avatar;
        }
        if (account.statusMsg == null) {
            account.statusMsg = guest.statusMsg;
        }
        if (account.sex == null) {
            account.sex = guest.sex;
        }
        if (account.yob == null) {
            account.yob = guest.yob;
        }
        if (account.provinceId == 0) {
            account.provinceId = guest.provinceId;
        }
        if (account.maritalStatus == 0) {
            account.maritalStatus = guest.maritalStatus;
        }
        if (account.inviterId == null) {
            account.inviterId = guest.inviterId;
        }
        if (account.parentId == null && guest.parentId != null && guest.parentId != account.id) {
            account.parentId = guest.parentId;
            account.joinedParentAt = guest.joinedParentAt;
        }
        account.available |= guest.available;
        if (account.latitude == null) {
            account.latitude = guest.latitude;
            account.longitude = guest.longitude;
        }
        account.contacts.addAll(guest.contacts);
        account.notices.addAll(guest.notices);
        moveIds(guest.following, account.following, guest.id, account.id);
        moveIds(guest.blocked, account.blocked, guest.id, account.id);
        moveIds(guest.hiddenSuggestions, account.hiddenSuggestions, guest.id, account.id);
        moveIds(guest.hiddenFromDiscovery, account.hiddenFromDiscovery, guest.id, account.id);
        moveIds(guest.joinRequests, account.joinRequests, guest.id, account.id);
        users.remove(guest.id);
        for (User u : users.values()) {
            replaceId(u.following, guest.id, account.id);
            replaceId(u.blocked, guest.id, account.id);
            replaceId(u.hiddenSuggestions, guest.id, account.id);
            replaceId(u.hiddenFromDiscovery, guest.id, account.id);
            replaceId(u.joinRequests, guest.id, account.id);
            if (u.parentId != null && u.parentId == guest.id) {
                u.parentId = u == account ? null : account.id;
            }
            if (u.inviterId != null && u.inviterId == guest.id) {
                u.inviterId = u == account ? null : account.id;
            }
            for (Notice n : u.notices) {
                if (n.fromUserId == guest.id) {
                    n.fromUserId = account.id;
                }
            }
        }
        for (Iterator<Relation> it = relations.iterator(); it.hasNext(); ) {
            Relation r = it.next();
            r.from = r.from == guest.id ? account.id : r.from;
            r.to = r.to == guest.id ? account.id : r.to;
            if (r.from == r.to || relation(r.from, r.to) != r) {
                it.remove();
            }
        }
        for (Transfer t : transfers) {
            t.from = t.from == guest.id ? account.id : t.from;
            t.to = t.to == guest.id ? account.id : t.to;
        }
        for (Set<Integer> ids : Arrays.asList(account.following, account.blocked, account.hiddenSuggestions,
                account.hiddenFromDiscovery, account.joinRequests)) {
            ids.remove(account.id);
        }
        sessions.values().removeIf(id -> id == guest.id);
    }

    private static void moveIds(Set<Integer> from, Set<Integer> to, int oldId, int newId) {
        for (Integer id : from) {
            if (id != newId && id != oldId) {
                to.add(id);
            }
        }
    }

    private static void replaceId(Set<Integer> ids, int oldId, int newId) {
        if (ids.remove(oldId)) {
            ids.add(newId);
        }
    }

    // ---- JSON views of a user ---------------------------------------------------------------

    /** datalayer.profile.model.UserProfile */
    JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("createdAt", u.createdAt);
        o.addProperty("loginedAt", u.loginedAt);
        o.addProperty("newUser", u.newUser);
        // 0 when not given yet: the profile screens read both as numbers
        o.addProperty("sex", u.sex == null ? 0 : u.sex);
        o.addProperty("yob", u.yob == null ? 0 : u.yob);
        o.addProperty("totalMark", u.totalMark);
        o.addProperty("maritalStatus", u.maritalStatus);
        o.addProperty("provinceId", u.provinceId);
        o.addProperty("activated", u.activated ? 1 : 0);
        o.addProperty("mgmPoint", u.mgmPoint);
        o.addProperty("referralCode", u.referralCode);
        return o;
    }

    /**
     * GetProfileResponse.UserInfo of u as the viewer sees it: "following" fields are from the
     * viewer towards u, "follower" fields from u towards the viewer, and status is 0 while the
     * viewer waits to join u's group (absent otherwise).
     */
    JsonObject userInfo(User viewer, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("parentId", u.parentId == null ? 0 : u.parentId);
        o.addProperty("avatar", u.avatar);
        o.addProperty("userName", u.userName);
        o.addProperty("totalMark", u.totalMark);
        o.addProperty("totalMarkFromParent", received(u, u.parentId));
        o.addProperty("totalMarkFromChildren", receivedFromChildren(u));
        o.addProperty("level", level(u));
        o.addProperty("followingCount", u.following.size());
        o.addProperty("followerCount", followerCount(u));
        o.addProperty("childCount", children(u).size());
        o.addProperty("followingStatus", followStatus(viewer, u));
        o.addProperty("followerStatus", followStatus(u, viewer));
        o.addProperty("changedMark", changedMark(u));
        o.addProperty("sex", u.sex == null ? 0 : u.sex);
        o.addProperty("yob", u.yob == null ? 0 : u.yob);
        o.addProperty("phoneNumber", u.phoneNumber);
        o.addProperty("provinceId", u.provinceId);
        o.addProperty("maritalStatus", u.maritalStatus);
        o.addProperty("statusMsg", u.statusMsg);
        if (u.joinRequests.contains(viewer.id)) {
            o.addProperty("status", 0);
        }
        Relation out = relation(viewer.id, u.id);
        Relation in = relation(u.id, viewer.id);
        o.addProperty("followingRelationshipStatus", out == null ? 0 : out.status);
        o.addProperty("followingRelationshipType", out == null ? 0 : out.type);
        o.addProperty("followerRelationshipStatus", in == null ? 0 : in.status);
        o.addProperty("followerRelationshipType", in == null ? 0 : in.type);
        return o;
    }

    /** SearchRes.SocialSearchModel; distance in metres, or null when not searched nearby. */
    JsonObject searchModel(User viewer, User u, Double distance, String relationshipMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("changedMark", changedMark(u));
        o.addProperty("level", level(u));
        o.addProperty("childCount", children(u).size());
        o.addProperty("parentId", u.parentId == null ? 0 : u.parentId);
        o.addProperty("totalMarkFromParent", received(u, u.parentId));
        o.addProperty("totalMarkFromChildren", receivedFromChildren(u));
        o.addProperty("totalMark", u.totalMark);
        o.addProperty("dateAdded", u.createdAt);
        o.addProperty("followingCount", u.following.size());
        o.addProperty("followerCount", followerCount(u));
        o.addProperty("followingStatus", followStatus(viewer, u));
        o.addProperty("followerStatus", followStatus(u, viewer));
        o.addProperty("avatar", u.avatar);
        o.addProperty("yob", u.yob == null ? 0 : u.yob);
        o.addProperty("sex", u.sex == null ? 0 : u.sex);
        o.addProperty("distance", distance);
        o.addProperty("relationshipMessage", relationshipMessage);
        return o;
    }

    JsonArray userInfos(User viewer, List<User> list) {
        JsonArray a = new JsonArray();
        for (User u : list) {
            a.add(userInfo(viewer, u));
        }
        return a;
    }
}
