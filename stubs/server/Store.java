// Stand-in for the app's HTTP server: the in-memory store it answers from (tests read and fill it).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server keeps. Fields are public so a test can read what the app sent;
 * the add* methods let a test put in what only the real back office would (catalogue, notices...).
 * Lock on the store (synchronized (server.store)) when touching it while the app is running.
 */
public class Store {

    /** A person: an account (email + password), a family member of one, or a baby. */
    public static class User {
        public long id;
        /** Account the member belongs to (0 for an account of its own). */
        public long ownerId;
        public String email;
        public String password;
        public String areaCode = "";
        /** 1 once the terms were agreed (users/agree_or_not). */
        public int agreeFlag;
        /** Accounts that list this user among their remote_users (second-user sign-up, accepted invites). */
        public final Set<Long> groups = new HashSet<>();
        /** Profile fields as the app sent them (account_name, gender, birthday, height, weight_goal...). */
        public final Map<String, Object> fields = new LinkedHashMap<>();

        public boolean isAccount() {
            return password != null;
        }
    }

    /** One weighing. fields hold the keys the app uploads (b_user_id, time_stamp, weight, bodyfat...). */
    public static class Measurement {
        public long serverId;
        public long accountId;
        /** Family member it belongs to (b_user_id); 0 = unassigned ("invalid") data. */
        public long userId;
        public long createdAt;
        public long changedAt;
        public boolean deleted;
        public final Map<String, Object> fields = new LinkedHashMap<>();
    }

    /** A scale/band bound to an account; fields are the bind request's form fields (mac, internal_model...). */
    public static class Device {
        public long id;
        public long accountId;
        public String mac;
        public final Map<String, Object> fields = new LinkedHashMap<>();
    }

    /** An inbox message (invitation to join a family group, or one a test adds). */
    public static class Message {
        public long id;
        public long accountId;
        public final Map<String, Object> fields = new LinkedHashMap<>();
    }

    public final List<User> users = new ArrayList<>();
    /** session key -> account user id */
    public final Map<String, Long> sessions = new LinkedHashMap<>();
    public final List<Measurement> measurements = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Notices for everyone: id, title, content, created_at... */
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** "accountId:noticeId" pairs read / deleted by an account. */
    public final Set<String> readNotices = new HashSet<>();
    public final Set<String> deletedNotices = new HashSet<>();
    /** Device-model catalogue answered by devices/list_lastest_model (scale_name, internal_model, device_type, updated_stamp...). */
    public final List<Map<String, Object>> deviceModels = new ArrayList<>();
    /** Banners, each with a brand_name. */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    /** brand_name -> deal_status */
    public final Map<String, Integer> brandDeals = new HashMap<>();
    /** area_code -> unit method */
    public final Map<String, Integer> areaMethods = new HashMap<>();
    /** Wi-Fi scale users (scale_user_id, user_id, mac, index, key, account_id). */
    public final List<Map<String, Object>> scaleUsers = new ArrayList<>();
    /** Scale users unbound on the app, waiting for the scale to delete them. */
    public final List<Map<String, Object>> scaleUsersToDelete = new ArrayList<>();
    /** mac -> scale info sent by apply_network_info / update_secret_key */
    public final Map<String, Map<String, Object>> scales = new LinkedHashMap<>();
    /** Girth records (their fields as sent, with girth_id, changed_at and deleted) and girth goals (one per user and girth_type). */
    public final List<Map<String, Object>> girths = new ArrayList<>();
    public final List<Map<String, Object>> girthGoals = new ArrayList<>();
    /** "mac:user_id" -> key issued by scale_users/apply_key */
    public final Map<String, Integer> scaleKeys = new HashMap<>();
    /** push token -> account id */
    public final Map<String, Long> pushTokens = new LinkedHashMap<>();
    /** Every agreement sent by users/agree_or_not (user_id, agree_flag, timestamp). */
    public final List<Map<String, Object>> agreements = new ArrayList<>();
    /** "third_party:third_openid" -> account id */
    public final Map<String, Long> thirdAccounts = new LinkedHashMap<>();
    /** email -> last code sent by users/send_code */
    public final Map<String, String> codes = new HashMap<>();
    public final List<String> uploadTokens = new ArrayList<>();
    /** Product types (id, name, image_url[, locale]) and products (id, name, image_url, url, product_type_id[, area_code]). */
    public final List<Map<String, Object>> productTypes = new ArrayList<>();
    public final List<Map<String, Object>> products = new ArrayList<>();
    /** App revisions published (version, updated_stamp, ...); the newest is answered. */
    public final List<Map<String, Object>> appRevisions = new ArrayList<>();
    /** Feedbacks and bluetooth logs sent by the app. */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    public final List<Map<String, Object>> bluetoothLogs = new ArrayList<>();
    /** Error-log uploads (commons/save_errors) and mall product clicks. */
    public final List<Map<String, Object>> errorReports = new ArrayList<>();
    public final List<Map<String, Object>> productClicks = new ArrayList<>();

    private long lastId;
    private long lastStamp;

    public synchronized long nextId() {
        return ++lastId;
    }

    /** A strictly increasing time in milliseconds, used as last_at / created / changed stamps. */
    public synchronized long tick() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    public synchronized void clear() {
        clearHealth();
        clearGrowthRecords();
        users.clear();
        uploadedFiles.clear();
        girths.clear();
        girthGoals.clear();
        sessions.clear();
        measurements.clear();
        devices.clear();
        messages.clear();
        notices.clear();
        readNotices.clear();
        deletedNotices.clear();
        deviceModels.clear();
        banners.clear();
        brandDeals.clear();
        areaMethods.clear();
        scaleUsers.clear();
        scaleUsersToDelete.clear();
        scales.clear();
        scaleKeys.clear();
        pushTokens.clear();
        agreements.clear();
        thirdAccounts.clear();
        codes.clear();
        uploadTokens.clear();
        productTypes.clear();
        products.clear();
        appRevisions.clear();
        feedbacks.clear();
        bluetoothLogs.clear();
        errorReports.clear();
        productClicks.clear();
        wristbandDays.clear();
        wristFirmwares.clear();
    }

    public synchronized User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public synchronized User userByEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : users) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    public synchronized User userBySession(String key) {
        Long id = key == null ? null : sessions.get(key);
        return id == null ? null : user(id);
    }

    /** Measurements of one family member, deleted ones included (they carry deleted = true). */
    public synchronized List<Measurement> measurementsOf(long userId) {
        List<Measurement> out = new ArrayList<>();
        for (Measurement m : measurements) if (m.userId == userId) out.add(m);
        return out;
    }

    public synchronized List<Device> devicesOf(long accountId) {
        List<Device> out = new ArrayList<>();
        for (Device d : devices) if (d.accountId == accountId) out.add(d);
        return out;
    }

    // ---- for tests and runs: what only the back office would put in ----

    /** Adds a model to the catalogue; give at least internal_model, device_type, scale_name. Returns it. */
    public synchronized Map<String, Object> addDeviceModel(Map<String, Object> model) {
        Map<String, Object> m = new LinkedHashMap<>(model);
        m.putIfAbsent("updated_stamp", tick() / 1000);
        deviceModels.add(m);
        return m;
    }

    public synchronized Map<String, Object> addBanner(String brandName, Map<String, Object> banner) {
        Map<String, Object> b = new LinkedHashMap<>(banner);
        b.putIfAbsent("id", nextId());
        b.put("brand_name", brandName);
        banners.add(b);
        return b;
    }

    public synchronized Map<String, Object> addNotice(String title, String content) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", nextId());
        n.put("title", title);
        n.put("content", content);
        n.put("created_at", tick() / 1000);
        notices.add(n);
        return n;
    }

    /** Puts a message in an account's inbox (content, host_name...; flags default to 0). */
    public synchronized Message addMessage(long accountId, Map<String, Object> fields) {
        Message m = new Message();
        m.id = nextId();
        m.accountId = accountId;
        m.fields.put("host_name", "");
        m.fields.put("path_name", "");
        m.fields.put("view_flag", 0);
        m.fields.put("operate_flag", 0);
        m.fields.put("operate_status", 0);
        m.fields.put("relation_id", 0);
        m.fields.put("content", "");
        m.fields.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        m.fields.putAll(fields);
        messages.add(m);
        return m;
    }

    /** A weighing the scale sent without a known user (shown as unassigned data). */
    public synchronized Measurement addUnassignedMeasurement(long accountId, Map<String, Object> fields) {
        Measurement m = new Measurement();
        m.serverId = nextId();
        m.accountId = accountId;
        m.createdAt = m.changedAt = tick();
        m.fields.putAll(fields);
        measurements.add(m);
        return m;
    }

    public synchronized Map<String, Object> addProductType(Map<String, Object> type) {
        Map<String, Object> t = new LinkedHashMap<>(type);
        t.putIfAbsent("id", nextId());
        productTypes.add(t);
        return t;
    }

    /** Adds a product; give product_type_id to list it under a type. */
    public synchronized Map<String, Object> addProduct(Map<String, Object> product) {
        Map<String, Object> p = new LinkedHashMap<>(product);
        p.putIfAbsent("id", nextId());
        products.add(p);
        return p;
    }

    public synchronized Map<String, Object> addAppRevision(Map<String, Object> revision) {
        Map<String, Object> r = new LinkedHashMap<>(revision);
        r.putIfAbsent("updated_stamp", tick() / 1000);
        appRevisions.add(r);
        return r;
    }

    // ---- health: Fitbit

    /** Authorisation codes, access tokens and refresh tokens -> the Fitbit user they stand for. */
    public final Map<String, String> fitbitCodes = new HashMap<>();
    public final Map<String, String> fitbitAccessTokens = new HashMap<>();
    public final Map<String, String> fitbitRefreshTokens = new HashMap<>();
    /** Fitbit user -> the profile fields posted for it. */
    public final Map<String, Map<String, Object>> fitbitProfiles = new HashMap<>();
    /** Weight and body-fat log entries as sent (date, time, weight or fat), with logId and user_id. */
    public final List<Map<String, Object>> fitbitWeightLogs = new ArrayList<>();
    public final List<Map<String, Object>> fitbitFatLogs = new ArrayList<>();

    private void clearHealth() {
        fitbitCodes.clear();
        fitbitAccessTokens.clear();
        fitbitRefreshTokens.clear();
        fitbitProfiles.clear();
        fitbitWeightLogs.clear();
        fitbitFatLogs.clear();
    }

    // ---- baby growth records

    /** Growth records as sent (user_id, record_timestamp, timestamp, weight, height, headline, picture, mac) with growth_record_id, changed_at and deleted. */
    public final List<Map<String, Object>> growthRecords = new ArrayList<>();
    /** How many changed records list_growth_record answers at most at a time. */
    public int growthRecordBatch = 50;

    private void clearGrowthRecords() {
        growthRecords.clear();
        growthRecordBatch = 50;
    }

    /** Keeps a growth record (its upload fields); gives it an id and a change stamp. */
    public synchronized Map<String, Object> addGrowthRecord(Map<String, Object> fields) {
        Map<String, Object> g = new LinkedHashMap<>(fields);
        g.put("growth_record_id", nextId());
        g.put("changed_at", tick());
        g.put("deleted", false);
        growthRecords.add(g);
        return g;
    }
    // ---- wrist
    /** Band days uploaded (the app's records as sent, times in s), each with its server_row_id and b_user_id. */
    public final List<Map<String, Object>> wristbandDays = new ArrayList<>();
    /** Band firmware offered: internal_model, version, down_url, and file (its bytes, served at down_url's path). */
    public final List<Map<String, Object>> wristFirmwares = new ArrayList<>();
    // ---- mine
    /** Files uploaded to the Qiniu stand-in (the Bluetooth logs), by key. */
    public final Map<String, String> uploadedFiles = new LinkedHashMap<>();
    // ---- scale
    /** Puts a user on a Wi-Fi scale as the scale and the app would have kept it (account_id, user_id, mac, index, key). */
    public synchronized Map<String, Object> addScaleUser(Map<String, Object> scaleUser) {
        Map<String, Object> su = new LinkedHashMap<>(scaleUser);
        su.putIfAbsent("scale_user_id", nextId());
        scaleUsers.add(su);
        return su;
    }
}
