// Replacement of the app's backend (the real one can't be had): the in-memory state loaded from
// seed.json and the rules of every endpoint. Replies are built from the state and the request.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

class Store {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A slot id is court * 10^7 + (days since 2020-01-01) * 100 + slot index. */
    private static final long DAY_BASE = LocalDate.of(2020, 1, 1).toEpochDay();

    // ---- seed shapes (snake_case in seed.json) ----
    static class Seed {
        int pageSize;
        List<Media> media;
        Version version;
        RegisterConf register;
        Gateway gateway;
        SansConf sans;
        JsonObject settings;
        SliderConf slider;
        List<User> users;
        List<Tx> transactions;
        List<Complex> complexes;
        List<Lock> locks;
        List<Clazz> classes;
        List<News> news;
    }

    static class Media {
        int id;
        String file, type;
        transient byte[] bytes;
    }

    static class Version {
        String versionCode;
        int mediaId;
    }

    static class RegisterConf {
        String firstPush, firstPushText, firstPushActivity;
        long balance;
    }

    static class Gateway {
        int type;
        String merchantId;
    }

    static class SansConf {
        int weeks, openDays, holdMinutes;
    }

    static class SliderConf {
        String displayType;
        List<SliderItem> items;
    }

    static class SliderItem {
        String name, link;
        int mediaId, previewId;
    }

    static class User {
        int id;
        String imei, token, name, mobile, gender, birthday;
        Integer profilePic;
        long balance;
    }

    static class Tx {
        int id, userId;
        String type, description, createdAt;
        long deposit, debit;
    }

    static class Complex {
        int id;
        String name, address, phone, lat, lng;
        List<Integer> imageIds;
        List<Court> courts;
    }

    static class Court {
        int id;
        String name, description;
        List<Integer> imageIds;
        List<Slot> slots;
        transient Complex complex;
    }

    static class Slot {
        String startTime, finishTime, gender;
        long price;
    }

    static class Lock {
        int courtId;
        String day, startTime;
    }

    static class Clazz {
        int id, capacity, courtId, enrolled;
        long cost;
        String title, descriptions, gender, startTime, finishTime;
        Coach coach;
        List<String> days;
    }

    static class Coach {
        String name;
        int imageId;
    }

    static class News {
        String title, description, createdAt;
        int imageId;
    }

    // ---- runtime state ----
    static class Device {
        String token, pendingMobile, pendingCode;
        int userId;
    }

    /** A pre-order (sans or class) waiting for payment, then paid or replaced by a newer one. */
    static class Credit {
        int id, userId;
        List<Integer> sansIds;
        Clazz clazz;
        long amount;
        String status = "pending";
        LocalDateTime created;
        List<Reservation> reservations = new ArrayList<>();
        Enrolment enrolment;
    }

    static class Reservation {
        int userId, sansId;
        String traceCode;
        LocalDateTime created;
    }

    static class Enrolment {
        int userId;
        Clazz clazz;
        String traceCode;
        LocalDateTime created;
    }

    /** A slot of a court on a day, decoded from its id. */
    static class SansRef {
        Court court;
        LocalDate date;
        Slot slot;
    }

    private final Seed seed;
    final Map<Integer, Media> media = new HashMap<>();
    final Map<String, Device> devicesByImei = new HashMap<>();
    final Map<String, Device> devicesByToken = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<Integer, Complex> complexes = new HashMap<>();
    private final Map<Integer, Court> courts = new HashMap<>();
    private final Map<Integer, Clazz> classes = new HashMap<>();
    private final Map<Integer, Credit> credits = new HashMap<>();
    private final List<Tx> transactions = new ArrayList<>();
    private final List<Reservation> reservations = new ArrayList<>();
    private final List<Enrolment> enrolments = new ArrayList<>();
    private final Set<String> traceCodes = new HashSet<>();
    final Map<String, String> lastCodes = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextUserId = 1;
    private int nextTxId = 1;
    private int nextCreditId = 1001;
    private int nextMediaId = 1;

    /**
     * All state lives in memory and is built from seed.json and the media folder on each start.
     * Anything created while running is gone after a restart: users, tokens, pre-orders,
     * reservations and uploaded pictures.
     */
    Store(Path seedFile, Path mediaDir) throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        seed = gson.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
        for (Media m : seed.media) {
            m.bytes = Files.readAllBytes(mediaDir.resolve(m.file));
            media.put(m.id, m);
            nextMediaId = Math.max(nextMediaId, m.id + 1);
        }
        for (User u : seed.users) {
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
            Device d = new Device();
            d.token = u.token;
            d.userId = u.id;
            devicesByImei.put(u.imei, d);
            devicesByToken.put(d.token, d);
        }
        for (Tx t : seed.transactions) {
            transactions.add(t);
            nextTxId = Math.max(nextTxId, t.id + 1);
        }
        for (Complex c : seed.complexes) {
            complexes.put(c.id, c);
            for (Court court : c.courts) {
                court.complex = c;
                courts.put(court.id, court);
            }
        }
        for (Clazz k : seed.classes) {
            classes.put(k.id, k);
        }
    }

    // ---- helpers ----
    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject env(Object code, Device d, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        if (code instanceof String) {
            o.addProperty("code", (String) code);
        } else {
            o.addProperty("code", (Number) code);
        }
        if (d != null) {
            o.addProperty("token", d.token);
        }
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject env(Object code, Device d, String message) {
        return env(code, d, message, null);
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private String newTraceCode() {
        String code;
        do {
            code = String.valueOf(10000000 + random.nextInt(90000000));
        } while (!traceCodes.add(code));
        return code;
    }

    private static String url(String host, int mediaId) {
        return "http://" + host + "/media/" + mediaId;
    }

    private <T> List<T> page(List<T> all, BackendServer.Req r) {
        int page = Math.max(1, r.intParam("page"));
        int from = Math.min(all.size(), (page - 1) * seed.pageSize);
        return all.subList(from, Math.min(all.size(), from + seed.pageSize));
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private static JsonArray images(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            JsonObject image = new JsonObject();
            image.addProperty("id", id);
            a.add(image);
        }
        return a;
    }

    private User user(Device d) {
        return users.get(d.userId);
    }

    private static boolean hasProfile(User u) {
        return !blank(u.name) && u.mobile != null;
    }

    private void addTx(int userId, long debit, String description) {
        Tx t = new Tx();
        t.id = nextTxId++;
        t.userId = userId;
        t.type = "1";
        t.debit = debit;
        t.description = description;
        t.createdAt = LocalDateTime.now().format(STAMP);
        transactions.add(t);
    }

    /**
     * The code is only written to the log and kept in lastCodes. No message reaches the phone,
     * even though the replies from loginMobile and editProfile say one was sent.
     */
    private void sendCode(Device d, String mobile) {
        String code = String.format("%05d", random.nextInt(100000));
        d.pendingMobile = mobile;
        d.pendingCode = code;
        lastCodes.put(mobile, code);
        BackendServer.log("verification code for " + mobile + ": " + code);
    }

    // ---- Persian (Jalali) calendar ----
    static int[] toPersian(LocalDate date) {
        int gy = date.getYear();
        int gm = date.getMonthValue();
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + date.getDayOfMonth() + before[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        return days < 186
                ? new int[]{jy, 1 + days / 31, 1 + days % 31}
                : new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    static String persian(LocalDate date) {
        int[] p = toPersian(date);
        return String.format("%04d-%02d-%02d", p[0], p[1], p[2]);
    }

    /** Parses a Persian y-m-d (any separator, Persian or Latin digits); null when unreadable. */
    static LocalDate fromPersian(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder latin = new StringBuilder();
        for (char ch : text.toCharArray()) {
            latin.append(ch >= '\u06f0' && ch <= '\u06f9' ? (char) (ch - '\u06f0' + '0')
                    : ch >= '\u0660' && ch <= '\u0669' ? (char) (ch - '\u0660' + '0') : ch);
        }
        String[] parts = latin.toString().trim().split("\\D+");
        if (parts.length != 3) {
            return null;
        }
        int jy = toInt(parts[0]);
        int jm = toInt(parts[1]);
        int jd = toInt(parts[2]);
        if (jy < 1300 || jm < 1 || jm > 12 || jd < 1 || jd > 31) {
            return null;
        }
        LocalDate nowruz = LocalDate.of(jy + 621, 3, 19);
        while (toPersian(nowruz)[1] != 1 || toPersian(nowruz)[2] != 1) {
            nowruz = nowruz.plusDays(1);
        }
        return nowruz.plusDays((jm <= 6 ? (jm - 1) * 31 : 186 + (jm - 7) * 30) + jd - 1);
    }

    // ---- slots ----
    private static int sansId(Court court, LocalDate date, int index) {
        return court.id * 10_000_000 + (int) (date.toEpochDay() - DAY_BASE) * 100 + index;
    }

    private SansRef ref(int sansId) {
        Court court = courts.get(sansId / 10_000_000);
        int rest = sansId % 10_000_000;
        if (sansId < 0 || court == null || rest % 100 >= court.slots.size()) {
            return null;
        }
        SansRef s = new SansRef();
        s.court = court;
        s.date = LocalDate.ofEpochDay(DAY_BASE + rest / 100);
        s.slot = court.slots.get(rest % 100);
        return s;
    }

    private static boolean overlaps(String start1, String finish1, String start2, String finish2) {
        return LocalTime.parse(start1).isBefore(LocalTime.parse(finish2)) && LocalTime.parse(start2).isBefore(LocalTime.parse(finish1));
    }

    /** The slot's status as seen by a user (the user's own unpaid pre-order does not hold it). */
    private String status(int sansId, SansRef s, int userId) {
        if (s.date.atTime(LocalTime.parse(s.slot.startTime)).isBefore(LocalDateTime.now())) {
            return "expired";
        }
        if (s.date.isAfter(LocalDate.now().plusDays(seed.sans.openDays))) {
            return "undefined";
        }
        for (Reservation res : reservations) {
            if (res.sansId == sansId) {
                return "reserved";
            }
        }
        LocalDateTime holdStart = LocalDateTime.now().minusMinutes(seed.sans.holdMinutes);
        for (Credit c : credits.values()) {
            if (c.status.equals("pending") && c.sansIds != null && c.userId != userId
                    && c.created.isAfter(holdStart) && c.sansIds.contains(sansId)) {
                return "temporary_reserved";
            }
        }
        DayOfWeek day = s.date.getDayOfWeek();
        for (Lock lock : seed.locks) {
            if (lock.courtId == s.court.id && DayOfWeek.valueOf(lock.day) == day && lock.startTime.equals(s.slot.startTime)) {
                return "locked";
            }
        }
        for (Clazz k : classes.values()) {
            if (k.courtId == s.court.id && k.days.contains(day.name())
                    && overlaps(k.startTime, k.finishTime, s.slot.startTime, s.slot.finishTime)) {
                return "occupied";
            }
        }
        return "available";
    }

    // ---- JSON of entities ----
    private JsonObject complexJson(Complex c, boolean full) {
        JsonObject o = new JsonObject();
        if (full) {
            o.addProperty("name", c.name);
            o.addProperty("address", c.address);
            o.addProperty("phone", c.phone);
            o.addProperty("lat", c.lat);
            o.addProperty("lng", c.lng);
        } else {
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.add("images", images(c.imageIds));
        }
        return o;
    }

    /** The sans object of a reservation: times, cost, Gregorian due date, court with complex. */
    private JsonObject sansJson(int sansId) {
        SansRef s = ref(sansId);
        JsonObject court = new JsonObject();
        court.addProperty("name", s.court.name);
        court.addProperty("description", s.court.description);
        court.add("images", images(s.court.imageIds));
        court.add("complex", complexJson(s.court.complex, true));
        JsonObject day = new JsonObject();
        day.addProperty("due_date", s.date.toString());
        JsonObject o = new JsonObject();
        o.addProperty("start_time", s.slot.startTime);
        o.addProperty("finish_time", s.slot.finishTime);
        o.addProperty("cost", s.slot.price);
        o.add("day", day);
        o.add("court", court);
        return o;
    }

    private JsonObject classJson(Clazz k, String host, boolean detail) {
        JsonObject coach = new JsonObject();
        coach.addProperty("name", k.coach.name);
        JsonObject o = new JsonObject();
        if (detail) {
            coach.addProperty("image_url", url(host, k.coach.imageId));
            o.addProperty("capacity", k.capacity);
            o.addProperty("gender", k.gender);
        } else {
            coach.addProperty("image_id", k.coach.imageId);
        }
        Court court = courts.get(k.courtId);
        JsonObject complex = new JsonObject();
        complex.addProperty("name", court.complex.name);
        JsonObject courtJson = new JsonObject();
        courtJson.addProperty("name", court.name);
        courtJson.add("complex", complex);
        o.addProperty("title", k.title);
        o.addProperty("descriptions", k.descriptions);
        o.addProperty("cost", k.cost);
        o.add("coach", coach);
        o.add("court", courtJson);
        return o;
    }

    private JsonObject paymentData(Credit c) {
        JsonObject o = new JsonObject();
        if (c.clazz == null) {
            JsonArray details = new JsonArray();
            for (Reservation res : c.reservations) {
                JsonObject detail = new JsonObject();
                detail.addProperty("trace_code", res.traceCode);
                detail.add("sans", sansJson(res.sansId));
                details.add(detail);
            }
            o.addProperty("type", "1");
            o.add("details", details);
        } else {
            o.addProperty("type", "2");
            o.addProperty("trace_code", c.enrolment.traceCode);
            o.add("training_class", classJson(c.clazz, null, false));
        }
        return o;
    }

    private JsonObject preOrderData(Credit c, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("type", seed.gateway.type);
        o.addProperty("data", seed.gateway.merchantId);
        o.addProperty("credit_id", c.id);
        o.addProperty("balance", u.balance);
        o.addProperty("url", "");
        return o;
    }

    /** A new pre-order replaces the user's unpaid ones. */
    private Credit newCredit(User u, long amount) {
        for (Credit old : credits.values()) {
            if (old.userId == u.id && old.status.equals("pending")) {
                old.status = "replaced";
            }
        }
        Credit c = new Credit();
        c.id = nextCreditId++;
        c.userId = u.id;
        c.amount = amount;
        c.created = LocalDateTime.now();
        credits.put(c.id, c);
        return c;
    }

    // ---- endpoints without signing ----
    JsonObject register(BackendServer.Req r) {
        String imei = r.param("imei");
        if (blank(imei)) {
            return env(422, null, "شناسه دستگاه ارسال نشده است.");
        }
        Device d = devicesByImei.get(imei);
        boolean isNew = d == null;
        if (isNew) {
            User u = new User();
            u.id = nextUserId++;
            u.balance = seed.register.balance;
            users.put(u.id, u);
            d = new Device();
            d.token = newToken();
            d.userId = u.id;
            devicesByImei.put(imei, d);
            devicesByToken.put(d.token, d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", d.token);
        o.addProperty("first_push", isNew ? seed.register.firstPush : "0");
        o.addProperty("first_push_text", seed.register.firstPushText);
        o.addProperty("first_push_activity", seed.register.firstPushActivity);
        return o;
    }

    /** A known device gets a new token (the old one stops working); an unknown one code 401. */
    JsonObject login(BackendServer.Req r) {
        Device d = devicesByImei.get(String.valueOf(r.param("imei")));
        if (d == null) {
            return env(401, null, "این دستگاه ثبت نشده است.");
        }
        devicesByToken.remove(d.token);
        d.token = newToken();
        devicesByToken.put(d.token, d);
        return env(200, d, "ورود انجام شد.");
    }

    JsonObject version2(BackendServer.Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("version_code", seed.version.versionCode);
        data.addProperty("link", url(r.host, seed.version.mediaId));
        return env(200, null, "", data);
    }

    // ---- user ----
    JsonObject loginMobile(BackendServer.Req r, Device d) {
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("98\\d{10}")) {
            return env(422, d, "شماره همراه اشتباه است.");
        }
        sendCode(d, mobile);
        return env(200, d, "کد تایید برای شما ارسال شد.");
    }

    /** A right code verifies the pending mobile: the device signs in as its owner, or the user gets it. */
    JsonObject verifyMobile(BackendServer.Req r, Device d) {
        if (d.pendingCode == null) {
            return env(400, d, null, new JsonPrimitive("ابتدا شماره همراه خود را وارد کنید."));
        }
        if (!d.pendingCode.equals(String.valueOf(r.param("code")).trim())) {
            return env(400, d, null, new JsonPrimitive("کد تایید صحیح نیست."));
        }
        User owner = null;
        for (User u : users.values()) {
            if (d.pendingMobile.equals(u.mobile)) {
                owner = u;
            }
        }
        if (owner != null) {
            d.userId = owner.id;
        } else {
            user(d).mobile = d.pendingMobile;
        }
        d.pendingMobile = null;
        d.pendingCode = null;
        return env(200, d, null, new JsonPrimitive("شماره همراه تایید شد."));
    }

    JsonObject profile(Device d) {
        User u = user(d);
        JsonObject user = new JsonObject();
        user.addProperty("name", u.name);
        user.addProperty("mobile", u.mobile);
        user.addProperty("gender", u.gender);
        user.addProperty("birthday", u.birthday);
        if (u.profilePic != null) {
            user.addProperty("profile_pic", String.valueOf(u.profilePic));
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", u.balance);
        data.add("user", user);
        return env(200, d, "", data);
    }

    /** Saves the profile when the mobile is the user's verified one; otherwise 403 and a code. */
    JsonObject editProfile(BackendServer.Req r, Device d) {
        User u = user(d);
        String name = r.param("name");
        String mobile = r.param("mobile");
        if (blank(name)) {
            return env(422, d, null, new JsonPrimitive("وارد کردن نام الزامی است."));
        }
        if (mobile == null || !mobile.matches("98\\d{10}")) {
            return env(422, d, null, new JsonPrimitive("شماره همراه اشتباه است."));
        }
        if (!mobile.equals(u.mobile)) {
            sendCode(d, mobile);
            return env(403, d, null, new JsonPrimitive("کد تایید به شماره همراه شما ارسال شد."));
        }
        u.name = name.trim();
        if ("0".equals(r.param("gender")) || "1".equals(r.param("gender"))) {
            u.gender = r.param("gender");
        }
        if (!blank(r.param("birthday"))) {
            u.birthday = r.param("birthday");
        }
        byte[] picture = r.files.get("profile_pic");
        if (picture != null && picture.length > 0) {
            Media m = new Media();
            m.id = nextMediaId++;
            m.bytes = picture;
            m.type = picture.length > 3 && picture[0] == (byte) 0x89 && picture[1] == 'P' ? "image/png"
                    : picture.length > 2 && picture[0] == (byte) 0xFF && picture[1] == (byte) 0xD8 ? "image/jpeg"
                    : "application/octet-stream";
            media.put(m.id, m);
            u.profilePic = m.id;
        }
        return env(200, d, null, new JsonPrimitive("اطلاعات شما با موفقیت ثبت شد."));
    }

    JsonObject credits(Device d) {
        JsonArray list = new JsonArray();
        transactions.stream().filter(t -> t.userId == d.userId)
                .sorted(Comparator.comparing((Tx t) -> t.createdAt).thenComparing(t -> t.id).reversed())
                .forEach(t -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", t.type);
                    o.addProperty("debit", String.valueOf(t.debit));
                    o.addProperty("deposit", String.valueOf(t.deposit));
                    o.addProperty("description", t.description);
                    o.addProperty("created_at", t.createdAt);
                    list.add(o);
                });
        return env(200, d, "", list);
    }

    // ---- home ----
    JsonObject settings(Device d) {
        return env(200, d, "", seed.settings);
    }

    private JsonArray newsJson(List<News> list) {
        JsonArray a = new JsonArray();
        for (News n : list) {
            JsonObject o = new JsonObject();
            o.addProperty("title", n.title);
            o.addProperty("description", n.description);
            o.addProperty("created_at", n.createdAt);
            o.addProperty("image_id", n.imageId);
            a.add(o);
        }
        return a;
    }

    private List<News> newsNewestFirst() {
        return seed.news.stream().sorted(Comparator.comparing((News n) -> n.createdAt).reversed()).collect(Collectors.toList());
    }

    JsonObject news(BackendServer.Req r, Device d) {
        return env(200, d, "", wrap(newsJson(page(newsNewestFirst(), r))));
    }

    JsonObject sliders(BackendServer.Req r, Device d) {
        JsonArray items = new JsonArray();
        for (SliderItem item : seed.slider.items) {
            JsonObject mediaJson = new JsonObject();
            mediaJson.addProperty("id", item.mediaId);
            JsonObject o = new JsonObject();
            o.addProperty("name", item.name);
            o.addProperty("link", item.link);
            o.addProperty("media_id", item.mediaId);
            o.add("media", mediaJson);
            o.addProperty("preview_id", item.previewId);
            items.add(o);
        }
        JsonObject contact = new JsonObject();
        contact.add("telegram", seed.settings.get("telegram"));
        contact.add("instagram", seed.settings.get("instagram"));
        List<News> latest = newsNewestFirst();
        User u = user(d);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("name", u.name);
        userInfo.addProperty("mobile", u.mobile);
        if (u.profilePic != null) {
            userInfo.addProperty("profile_pic", url(r.host, u.profilePic));
        }
        JsonObject data = new JsonObject();
        data.addProperty("display_type", seed.slider.displayType);
        data.add("data", items);
        data.add("contact_info", contact);
        data.add("news", wrap(newsJson(latest.subList(0, Math.min(5, latest.size())))));
        data.add("user_info", userInfo);
        return env(200, d, "", data);
    }

    /** The user's reservations whose time is still ahead. */
    JsonObject activeReserves(Device d) {
        LocalDateTime now = LocalDateTime.now();
        List<SansRef> active = reservations.stream().filter(res -> res.userId == d.userId).map(res -> ref(res.sansId))
                .filter(s -> s.date.atTime(LocalTime.parse(s.slot.startTime)).isAfter(now))
                .sorted(Comparator.comparing((SansRef s) -> s.date.atTime(LocalTime.parse(s.slot.startTime))))
                .collect(Collectors.toList());
        if (active.isEmpty()) {
            return env(200, d, "شما رزرو فعالی ندارید.");
        }
        SansRef next = active.get(0);
        return env(200, d, "شما " + active.size() + " رزرو فعال دارید. نزدیک\u200cترین: " + next.court.complex.name + "، "
                + next.court.name + "، " + persian(next.date).replace('-', '/') + " ساعت " + next.slot.startTime.substring(0, 5));
    }

    // ---- complexes, courts, slots ----
    JsonObject complexes(BackendServer.Req r, Device d) {
        JsonArray list = new JsonArray();
        for (Complex c : page(seed.complexes, r)) {
            list.add(complexJson(c, false));
        }
        return env(200, d, "", wrap(list));
    }

    JsonObject courts(BackendServer.Req r, Device d) {
        Complex c = complexes.get(r.intParam("complex_id"));
        if (c == null) {
            return env(404, d, "مجموعه یافت نشد.");
        }
        JsonArray list = new JsonArray();
        for (Court court : c.courts) {
            JsonObject o = new JsonObject();
            o.addProperty("id", court.id);
            o.addProperty("name", court.name);
            o.add("images", images(court.imageIds));
            list.add(o);
        }
        return env(200, d, "", wrap(list));
    }

    /** Weeks from the Saturday on or before the given Persian date, each a map of 7 dates to slots. */
    JsonObject sans(BackendServer.Req r, Device d) {
        LocalDate date = fromPersian(r.param("date"));
        if (date == null) {
            return env(422, d, "تاریخ نامعتبر است.");
        }
        Court court = courts.get(r.intParam("court_id"));
        if (court == null) {
            return env(404, d, "زمین یافت نشد.");
        }
        LocalDate saturday = date.minusDays((date.getDayOfWeek().getValue() + 1) % 7);
        JsonArray weeks = new JsonArray();
        int available = 0;
        JsonObject first = null;
        for (int w = 0; w < seed.sans.weeks; w++) {
            JsonObject week = new JsonObject();
            for (int i = 0; i < 7; i++) {
                LocalDate day = saturday.plusDays(w * 7 + i);
                JsonArray slots = new JsonArray();
                for (int index = 0; index < court.slots.size(); index++) {
                    Slot slot = court.slots.get(index);
                    int id = sansId(court, day, index);
                    String status = status(id, ref(id), d.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("sans_id", String.valueOf(id));
                    o.addProperty("start_time", slot.startTime);
                    o.addProperty("finish_time", slot.finishTime);
                    o.addProperty("price", String.valueOf(slot.price));
                    o.addProperty("status", status);
                    o.addProperty("gender", slot.gender);
                    slots.add(o);
                    if (status.equals("available")) {
                        available++;
                        if (first == null) {
                            first = new JsonObject();
                            first.addProperty("id", id);
                            first.addProperty("start_time", slot.startTime);
                            first.addProperty("finish_time", slot.finishTime);
                            first.addProperty("created_at", day + " " + slot.startTime);
                        }
                    }
                }
                week.add(persian(day), slots);
            }
            weeks.add(week);
        }
        JsonObject data = new JsonObject();
        data.addProperty("available_sans", available);
        if (first != null) {
            data.add("first_sans", first);
        }
        data.add("weeks", weeks);
        return env(200, d, "", data);
    }

    /** "200" with true while the slot is free for this user; "400" without a profile. */
    JsonObject checkSans(BackendServer.Req r, Device d) {
        if (!hasProfile(user(d))) {
            return env("400", d, "لطفا ابتدا نام و شماره همراه خود را ثبت کنید.");
        }
        int id = r.intParam("sans_id");
        SansRef s = ref(id);
        if (s == null) {
            return env("404", d, "سانس یافت نشد.");
        }
        boolean free = status(id, s, d.userId).equals("available");
        return env("200", d, free ? "سانس آزاد است." : "این سانس قابل رزرو نیست.", new JsonPrimitive(free));
    }

    JsonObject preOrderSans(BackendServer.Req r, Device d) {
        User u = user(d);
        if (!hasProfile(u)) {
            return env("400", d, "لطفا ابتدا نام و شماره همراه خود را ثبت کنید.");
        }
        Set<Integer> ids = new LinkedHashSet<>();
        for (String value : r.params("sans_ids[]")) {
            ids.add(toInt(value));
        }
        if (ids.isEmpty()) {
            return env("422", d, "هیچ سانسی انتخاب نشده است.");
        }
        long amount = 0;
        for (int id : ids) {
            SansRef s = ref(id);
            if (s == null || !status(id, s, u.id).equals("available")) {
                return env("409", d, "یکی از سانس\u200cهای انتخابی دیگر قابل رزرو نیست.");
            }
            amount += s.slot.price;
        }
        Credit c = newCredit(u, amount);
        c.sansIds = new ArrayList<>(ids);
        return env("200", d, "پیش فاکتور صادر شد.", preOrderData(c, u));
    }

    /** Type 1 pays from the wallet (400 when short), type 2 by the gateway's transaction id. */
    JsonObject validatePayment(BackendServer.Req r, Device d) {
        User u = user(d);
        Credit c = credits.get(r.intParam("credit_id"));
        if (c == null || c.userId != u.id) {
            return env(404, d, "سفارش یافت نشد.");
        }
        if (c.status.equals("paid")) {
            return env(200, d, "این سفارش قبلا پرداخت شده است.", paymentData(c));
        }
        if (!c.status.equals("pending")) {
            return env(410, d, "این سفارش با سفارش جدیدتری جایگزین شده است.");
        }
        if (c.clazz == null) {
            for (int id : c.sansIds) {
                if (!status(id, ref(id), u.id).equals("available")) {
                    return env(409, d, "یکی از سانس\u200cهای این سفارش دیگر قابل رزرو نیست.");
                }
            }
        } else if (c.clazz.enrolled >= c.clazz.capacity) {
            return env(409, d, "ظرفیت کلاس تکمیل است.");
        }
        int type = r.intParam("payment_type");
        String transactionId = r.param("transaction_id");
        if (type == 1) {
            if (u.balance < c.amount) {
                return env(400, d, "موجودی کیف پول شما کافی نیست.");
            }
            u.balance -= c.amount;
        } else if (type == 2) {
            if (blank(transactionId) || transactionId.trim().equals("0")) {
                return env(402, d, "پرداخت تایید نشد.");
            }
        } else {
            return env(422, d, "نوع پرداخت نامعتبر است.");
        }
        c.status = "paid";
        LocalDateTime now = LocalDateTime.now();
        if (c.clazz == null) {
            for (int id : c.sansIds) {
                Reservation res = new Reservation();
                res.userId = u.id;
                res.sansId = id;
                res.traceCode = newTraceCode();
                res.created = now;
                reservations.add(res);
                c.reservations.add(res);
            }
            addTx(u.id, c.amount, "رزرو " + c.sansIds.size() + " سانس");
        } else {
            Enrolment e = new Enrolment();
            e.userId = u.id;
            e.clazz = c.clazz;
            e.traceCode = newTraceCode();
            e.created = now;
            c.clazz.enrolled++;
            enrolments.add(e);
            c.enrolment = e;
            addTx(u.id, c.amount, "ثبت نام در کلاس " + c.clazz.title);
        }
        return env(200, d, "پرداخت با موفقیت انجام شد.", paymentData(c));
    }

    JsonObject paymentInfo(int creditId, Device d) {
        Credit c = credits.get(creditId);
        if (c == null || c.userId != d.userId) {
            return env(404, d, "پرداختی با این شناسه یافت نشد.");
        }
        if (!c.status.equals("paid")) {
            return env(402, d, "پرداخت این سفارش انجام نشده است.");
        }
        return env(200, d, "", paymentData(c));
    }

    JsonObject reserves(BackendServer.Req r, Device d) {
        List<Reservation> mine = reservations.stream().filter(res -> res.userId == d.userId).collect(Collectors.toList());
        java.util.Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (Reservation res : page(mine, r)) {
            Court court = ref(res.sansId).court;
            JsonObject o = new JsonObject();
            o.addProperty("trace_code", res.traceCode);
            o.addProperty("created_at", res.created.format(STAMP));
            o.addProperty("court_image", court.imageIds.isEmpty() ? "" : url(r.host, court.imageIds.get(0)));
            o.add("sans", sansJson(res.sansId));
            list.add(o);
        }
        return env("200", d, "", wrap(list));
    }

    // ---- classes ----
    JsonObject classes(BackendServer.Req r, Device d) {
        JsonArray list = new JsonArray();
        for (Clazz k : page(seed.classes, r)) {
            JsonObject coach = new JsonObject();
            coach.addProperty("name", k.coach.name);
            coach.addProperty("image_id", k.coach.imageId);
            JsonObject o = new JsonObject();
            o.addProperty("id", k.id);
            o.addProperty("title", k.title);
            o.addProperty("capacity", k.capacity);
            o.addProperty("cost", k.cost);
            o.add("coach", coach);
            list.add(o);
        }
        return env(200, d, "", wrap(list));
    }

    JsonObject classDetail(int classId, BackendServer.Req r, Device d) {
        Clazz k = classes.get(classId);
        if (k == null) {
            return env(404, d, "کلاس یافت نشد.");
        }
        return env(200, d, "", classJson(k, r.host, true));
    }

    /** "400" without a profile; full classes and a second enrolment are refused. */
    JsonObject preOrderClass(int classId, Device d) {
        User u = user(d);
        Clazz k = classes.get(classId);
        if (k == null) {
            return env("404", d, "کلاس یافت نشد.");
        }
        if (!hasProfile(u)) {
            return env("400", d, "لطفا ابتدا نام و شماره همراه خود را ثبت کنید.");
        }
        for (Enrolment e : enrolments) {
            if (e.userId == u.id && e.clazz == k) {
                return env("409", d, "شما قبلا در این کلاس ثبت نام کرده\u200cاید.");
            }
        }
        if (k.enrolled >= k.capacity) {
            return env("409", d, "ظرفیت کلاس تکمیل است.");
        }
        Credit c = newCredit(u, k.cost);
        c.clazz = k;
        return env("200", d, "پیش فاکتور صادر شد.", preOrderData(c, u));
    }

    JsonObject classReserves(BackendServer.Req r, Device d) {
        List<Enrolment> mine = enrolments.stream().filter(e -> e.userId == d.userId).collect(Collectors.toList());
        java.util.Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (Enrolment e : page(mine, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("trace_code", e.traceCode);
            o.addProperty("cost", e.clazz.cost);
            o.add("training_class", classJson(e.clazz, r.host, false));
            list.add(o);
        }
        return env(200, d, "", wrap(list));
    }
}
