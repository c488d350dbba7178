/*
 * Answers the app's HTTP requests from memory. The constructor loads a JSON seed from the class
 * path, indexes subjects, categories, lessons, exercises and vocabulary, and builds one M per
 * seeded member, each with its own copy of the seeded packs. route takes a parsed Req and sends
 * page, playback, sso and sc paths to their own handlers; apart from the version and register
 * calls, every other path first resolves the member from the bearer token and then switches on
 * method plus path. Handlers read and change members' answers, packs, links and profile fields,
 * and return plain maps, lists or Gson trees for the caller to serialise; any other outcome is
 * thrown as Fail. Answers are keyed by a context prefix plus exercise id, so one exercise keeps
 * separate results per lesson, pack, measuring run or drill, while "*" holds its latest result
 * anywhere. Sign-in runs in order: sso/password opens a session, api/v6/auth/register turns it
 * into an access token, and later api calls must present that token.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.BiFunction;
import java.util.stream.Stream;

/**
 * The stand-in backend's state: seeded from the class-path resource /stubserver/seed.json, held in
 * memory, changed by requests, and the source of every reply (conventions: see StubServer).
 */
final class State {
  /** A reply other than 200: the envelope code on api/ paths, else (or when http is set) the HTTP status. */
  static final class Fail extends RuntimeException {
    final int code;
    final boolean http;

    /**
     * Handlers use this two-argument form for validation and lookup failures; route misses and
     * unknown pages pass http true instead.
     */
    Fail(int code, String message) { this(code, message, false); }

    Fail(int code, String message, boolean http) {
      super(message);
      this.code = code;
      this.http = http;
    }
  }

  /** One request: query and body fields (JSON or form), headers, and the base URL it was sent to. */
  record Req(String method, String path, String base, Map<String, String> q, JsonObject b, Headers h) {
    /**
     * Query parameters win over body fields of the same name, and a key found in neither gives ""
     * through s, never null, so callers test isEmpty or isBlank rather than null.
     */
    String p(String k) { return q.containsKey(k) ? q.get(k) : s(b, k); }

    /**
     * Reads p(k) through num: a blank value gives d, a decimal such as "2.7" is cut to 2, and text
     * that is not a number throws Fail 422 naming k.
     */
    int i(String k, int d) { return num(p(k), k, d); }

    String bearer() {
      String a = h.getFirst("Authorization");
      // Only a header that starts with exactly "Bearer " yields a token. Anything else gives "",
      // which never equals a stored token, because rnd makes each of those, so me then fails with
      // 401.
      return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : "";
    }
  }

  /** A member: the seeded profile (edited in place) and all that the member's requests stored. */
  static final class M {
    /**
     * A deep copy of the seed profile. Handlers write edits into it with addProperty, and login,
     * member_type, pass, email and the school and rank ids are read back from it.
     */
    final JsonObject p;
    final Map<String, JsonObject> ans = new HashMap<>();          // context|exercise -> last answer ("*" = any context)
    final Map<String, JsonObject> words = new LinkedHashMap<>();  // exercise|word or V|word -> last word answer
    final Map<String, Integer> watched = new HashMap<>();         // lesson -> seconds watched
    final Map<String, Long> touched = new HashMap<>();            // lesson -> last activity
    final Map<String, Integer> links = new LinkedHashMap<>();     // linked login -> 0 pending, 1 registered
    /**
     * packs maps pack id to pack, and vocab maps vocab problem id to {list, ans}. Both take their
     * keys from the shared seq counter.
     */
    final Map<Integer, JsonObject> packs = new LinkedHashMap<>(), vocab = new HashMap<>();
    /**
     * Ids of the notices this member has marked read; notify/total and is_read check it.
     */
    final Set<Integer> read = new HashSet<>();
    /**
     * Study minutes per large subject at indexes 1 to 3, with index 0 unused. time is fed by the
     * app and scTime by the connected app. add-time checks the range before it indexes.
     */
    final int[] time = new int[4], scTime = new int[4];
    /**
     * review is the member's single review, null until one is sent. run is the current drill or
     * measuring run as {pack, ctx, list of exercise ids}; start sets it, and next-exercise clears
     * it.
     */
    JsonObject review, run;
    /**
     * sid is the sign-in session bound at register. active is the time of the member's last
     * accepted request in DT format, "" until then.
     */
    String sid, active = "";
    /**
     * sc is the connected-app flag. gone marks a withdrawn member, whom me, byId and the member
     * listings skip. magazine is the mail-magazine opt-in, which starts on.
     */
    boolean sc, gone, magazine = true;

    M(JsonObject p) { this.p = p; }

    String login() { return s(p, "login"); }

    int type() { return n(p, "member_type", 1); }

    /**
     * A type 1 member is known outside by the SHA-256 hex of the login, any other type by the
     * login itself; byId accepts either form.
     */
    String mid() { return type() == 1 ? sha(login()) : login(); }
  }

  /**
   * Pack facts from facts: lessons done and total; status 0 not started, 1 started, 2 all lessons
   * done; the first open lesson or null; prog's counts; the percent of the date span already past;
   * and the wrong-answer count.
   */
  record PF(int done, int total, int status, JsonObject cur, Map<String, Object> prog, int target, int incorrect) {}

  static final Gson G = new Gson();
  /**
   * DT formats the timestamps sent to the app, and MD formats the day headings of the schedule.
   */
  static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), MD = DateTimeFormatter.ofPattern("MM/dd");
  static final String MAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+", EXPIRED = "ログインの有効期限が切れました。もう一度ログインしてください。";
  final JsonObject seed;
  final Map<String, M> members = new LinkedHashMap<>();
  final Map<String, JsonObject> lessons = new LinkedHashMap<>(), exercises = new LinkedHashMap<>(), vocabs = new LinkedHashMap<>();
  final Map<Integer, JsonObject> cats = new LinkedHashMap<>(), subjects = new HashMap<>();
  /**
   * Each session array holds the login, authid, X-LOCAL-APP-HTTPS-KEY and sessionid.
   */
  final Map<String, String[]> sessions = new HashMap<>();  // sessionid -> {login, authid, X-LOCAL-APP-HTTPS-KEY, sessionid}
  /**
   * Each access token maps to a login.
   */
  final Map<String, String> tokens = new HashMap<>();      // access token -> login
  /**
   * One counter gives pack ids, review ids and vocab problem ids, so an id is never reused across
   * those three. The first seeded pack of the first member gets 5001.
   */
  int seq = 5000;

  State() {
    // requireNonNull makes a missing seed resource fail when the server starts, not on its first
    // request.
    seed = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(State.class.getResourceAsStream("/stubserver/seed.json")),
        StandardCharsets.UTF_8)).getAsJsonObject();
    for (JsonObject l : objs(seed, "subjects"))
      for (JsonObject x : objs(l, "subjects")) {
        // Seed subjects are large subjects that hold subjects. Each inner subject is given "ls",
        // so later filters know its large subject without walking back up.
        x.addProperty("ls", nid(l));
        subjects.put(nid(x), x);
      }
    for (JsonObject c : objs(seed, "categories")) {
      // Categories take ls from their subject, and lessons take it from their category, so this
      // order of loops matters. A category naming an unknown subject gets sub null and therefore
      // ls 0.
      c.addProperty("ls", ls(sub(c)));
      cats.put(nid(c), c);
    }
    for (JsonObject l : objs(seed, "lessons")) {
      l.addProperty("ls", ls(cat(l)));
      lessons.put(id(l), l);
      for (JsonObject x : objs(l, "ex")) {
        // Each exercise records its lesson id and large subject. If an exercise id repeats across
        // lessons, exercises keeps only the last one seen.
        x.addProperty("lesson", id(l));
        x.addProperty("ls", ls(l));
        exercises.put(id(x), x);
      }
    }
    for (JsonObject v : objs(seed, "vocabs")) vocabs.put(id(v), v);
    LocalDate t = LocalDate.now();
    for (JsonObject p : objs(seed, "members")) {
      M m = new M(p.deepCopy());
      // expires is a day offset from today, turned into a date at start-up. For example, expires
      // -1 makes the account already expired, so me answers 403.
      if (p.has("expires")) m.p.addProperty("account_expired_date", t.plusDays(n(p, "expires", 0)).toString());
      // Each seeded link row is read as a two-element array: the linked login, then its state.
      if (p.has("links")) for (JsonElement e : p.getAsJsonArray("links")) m.links.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsInt());
      members.put(m.login(), m);
    }
    // Each member gets its own deep copy of each seeded pack. Start and end are day offsets from
    // today, and add gives every copy a fresh id, so one seed pack has a different id per member.
    for (M m : members.values())
      for (JsonObject k : objs(seed, "packs")) {
        JsonObject p = k.deepCopy();
        p.addProperty("start_at", t.plusDays(n(k, "start", 0)).toString());
        p.addProperty("end_at", t.plusDays(n(k, "end", 0)).toString());
        add(m, p);
      }
  }

  // ---------------------------------------------------------------- routing

  Object route(Req r) {
    // Pages, video metadata, the sign-in service and the SC service answer before any access-token
    // check, each with its own rules.
    if (r.path().startsWith("page/") || r.path().equals("web/teacher-info")) return html(r);
    if (r.path().startsWith("playback/")) return video(r.path().replaceAll(".*/videos/", ""));
    if (r.path().startsWith("sso/")) return sso(r);
    if (r.path().startsWith("sc/")) return sc(r);
    String k = r.method() + " " + r.path();
    // The version and register calls come before me, so they answer without a valid access token.
    if (k.equals("GET api/v5/version")) return seed.get("version");
    if (k.equals("POST api/v6/auth/register")) return register(r);
    // me throws 401 or 403 before any handler below runs, so each case can assume m is an active
    // member.
    M m = me(r);
    // substring(19) keeps what follows "api/v5/skill/vocab/", the vocab problem id;
    // "api/v5/skill/vocab/5007" gives "5007".
    if (k.startsWith("POST api/v5/skill/vocab/")) return vocabAnswer(r, m, r.path().substring(19));
    switch (k) {
      case "POST api/v6/user/register_status": return user(m, r.bearer());
      case "POST api/v5/user/withdrawal": {
        m.gone = true;
        // Withdrawal drops every access token and sign-in session of the member, so old
        // credentials then fail. The member stays in members with gone set, which hides it from
        // lookups.
        tokens.values().removeIf(m.login()::equals);
        sessions.values().removeIf(x -> x[0].equals(m.login()));
        return null;
      }
      // Logout removes only the token presented. The member's other tokens and its sso session
      // stay valid.
      case "POST api/v6/auth/logout": tokens.remove(r.bearer()); return null;
      case "GET api/v6/bc/get-address": {
        // Non-digits are stripped first, so "123-4567" becomes "1234567"; anything that is not 7
        // digits after that is refused with 422.
        String pc = r.p("post_code").replaceAll("[^0-9]", "");
        if (pc.length() != 7) throw new Fail(422, "post_code must have 7 digits");
        JsonElement a = seed.getAsJsonObject("postcodes").get(pc);
        if (a == null) throw new Fail(404, "no address for post code " + pc);
        return o("post_code", pc, "addresses", a);
      }
      case "GET api/v5/prefectures": return seed.get("prefectures");
      case "GET api/v5/universities": return schools("universities", r);
      case "GET api/v5/high-schools": return schools("high_schools", r);
      case "GET api/v5/specialities":
        return objs(seed, "specialities").stream().filter(x -> r.p("university_id").isEmpty() || s(x, "university_id").equals(r.p("university_id"))).toList();
      case "GET api/v5/subject/list": {
        // lsOf allows 0 to 3, and 0 means no filter, so every large subject is listed.
        int ls = lsOf(r, "large_subjects_id");
        return objs(seed, "subjects").stream().filter(x -> ls == 0 || nid(x) == ls).toList();
      }
      case "GET api/v5/subject/list_by_group": {
        int ls = lsOf(r, "large_subjects_id");
        // Subjects are sorted by numeric id, and each carries its categories for any course, with
        // the member's progress from category.
        return subjects.values().stream().filter(x -> ls == 0 || ls(x) == ls).sorted(Comparator.comparingInt(x -> nid(x)))
            .map(x -> o("subject_id", nid(x), "subject_name", s(x, "name"),
                "category", catsFor(0, nid(x)).map(c -> category(m, c)).toList())).toList();
      }
      case "GET api/v5/courses/list": return seed.get("courses");
      // A course_id of 0, or none sent, keeps categories of every course; subject throws 404 for
      // an unknown or missing subject.
      case "GET api/v5/category/list": return catsFor(r.i("course_id", 0), subject(r)).map(c -> category(m, c)).toList();
      case "GET api/v5/skill/vocab": return vocabStart(r, m);
      case "GET api/v5/lesson/list": {
        JsonObject c = cats.get(r.i("lesson_category_id", 0));
        // subject_id defaults to the category's own subject, so omitting it passes; naming another
        // subject is treated as not found.
        if (c == null || r.i("subject_id", n(c, "subject", 0)) != n(c, "subject", 0)) throw new Fail(404, "no such category");
        return lessonsIn(c).stream().map(l -> lessonItem(m, l)).toList();
      }
      case "GET api/v5/lesson/detail": return lessonDto(lesson(r.p("id")));
      case "GET api/v5/lesson/exercise_results": return results(m, r.p("lesson_id"));
      case "GET api/v5/lesson/exercise": return lessonExercise(r, m);
      case "POST api/v5/exercise/result": return answer(r, m, true);
      case "POST api/v6/pack/exercise/result", "POST api/v5/exam-pack/measure-exercise/result": return answer(r, m, false);
      case "POST api/v5/lesson/time_watching": {
        JsonObject l = lesson(r.p("lesson_id"));
        // time defaults to -1, so a missing time fails like a negative one. Accepted seconds add
        // up across calls, and the lesson's activity stamp moves to now.
        int t = r.i("time", -1);
        if (t < 0) throw new Fail(422, "time must be 0 or more seconds");
        m.watched.merge(id(l), t, Integer::sum);
        m.touched.put(id(l), System.currentTimeMillis());
        return lessonDto(l);
      }
      case "POST api/v5/review": {
        int rating = r.i("rating", 0);
        if (rating < 1 || rating > 5) throw new Fail(422, "rating must be 1 to 5");
        // A member keeps one review. The first gets a new seq id, and later ones keep that id and
        // replace the other fields. visit_store keeps its stored value when not sent, and on the
        // first review n(null, ...) gives 0.
        return m.review = j("id", m.review == null ? ++seq : n(m.review, "id", 0), "rating", rating, "comment", r.p("comment"), "type", r.i("type", 1),
            "visit_store", r.i("visit_store", n(m.review, "visit_store", 0)));
      }
      // status 1 only once the member's review holds visit_store 1.
      case "GET api/v5/review/status": return o("status", m.review != null && n(m.review, "visit_store", 0) == 1 ? 1 : 0);
      case "POST api/v5/review/popup": return o("status", m.review == null ? 1 : 0);  // asks until the member sends a review
      case "PUT api/v5/user/course": {
        String[] keys = {"current_course_id", "current_course_en_id", "current_course_jp_id"};
        // At least one of the three course ids must be sent. Each one sent must exist in the
        // seed's courses, and only those sent are stored, as numbers.
        if (Stream.of(keys).allMatch(x -> r.p(x).isEmpty())) throw new Fail(422, "give at least one course");
        for (String x : keys) check(r.p(x), "courses", null, null);
        for (String x : keys) if (!r.p(x).isEmpty()) m.p.addProperty(x, r.i(x, 0));
        return user(m, r.bearer());
      }
      case "PUT api/v5/user/year_school":
        // bounds reads a missing year as its lower limit, so the year is optional. check then
        // requires the high school to lie in the sent prefecture when both are sent.
        bounds(r, "year_level_id", 1, 9);
        check(r.p("prefecture_id"), "prefectures", null, null);
        check(r.p("high_school_id"), "high_schools", "pref_id", r.p("prefecture_id"));
        set(m, r, "year_level_id", "prefecture_id", "high_school_id");
        // The stamp is today's date, which new_year_school compares with the school-year cut-off.
        m.p.addProperty("year_school_at", LocalDate.now().toString());
        return user(m, r.bearer());
      case "GET api/v5/user/new_year_school": {  // year and school last saved before this school year's April 1
        // The school year starts on April 1, so from January to March the cut-off is April 1 of
        // the previous year. The reply is true only when a stored stamp is earlier than that
        // cut-off.
        LocalDate t = LocalDate.now(), april = LocalDate.of(t.getMonthValue() < 4 ? t.getYear() - 1 : t.getYear(), 4, 1);
        return m.p.has("year_school_at") && LocalDate.parse(s(m.p, "year_school_at")).isBefore(april);
      }
      case "PUT api/v5/user/rank":
        // Each rank that is sent must be 0 to 5; ranks not sent are skipped and keep their stored
        // value.
        for (String x : new String[] {"rank_id", "rank_en_id", "rank_jp_id"}) if (!r.p(x).isEmpty()) bounds(r, x, 0, 5);
        set(m, r, "rank_id", "rank_en_id", "rank_jp_id");
        return user(m, r.bearer());
      case "PUT api/v5/user/push_token": set(m, r, "push_token"); return user(m, r.bearer());
      case "PUT api/v5/user/update": {
        bounds(r, "year_level_id", 1, 9);
        // Here each rank is checked even when absent; a missing one reads as 0 and passes.
        for (String x : new String[] {"rank_id", "rank_en_id", "rank_jp_id"}) bounds(r, x, 0, 6);
        check(r.p("prefecture_id"), "prefectures", null, null);
        check(r.p("prefecture_request_id"), "prefectures", null, null);
        check(r.p("high_school_id"), "high_schools", "pref_id", r.p("prefecture_id"));
        check(r.p("request_university_id"), "universities", "pref_id", r.p("prefecture_request_id"));
        // The speciality is checked against the university requested now, or else the stored one,
        // so changing only the speciality must still fit the stored university.
        String uni = r.p("request_university_id").isEmpty() ? s(m.p, "university_id") : r.p("request_university_id");
        check(r.p("speciality_id"), "specialities", "university_id", uni);
        set(m, r, "prefecture_id", "high_school_id", "year_level_id", "rank_id", "speciality_id", "prefecture_request_id", "rank_en_id", "rank_jp_id");
        if (!r.p("request_university_id").isEmpty()) m.p.addProperty("university_id", uni);
        return user(m, r.bearer());
      }
      case "GET api/v6/notify/list": {
        // Pages hold 10 and count from 1, and a page below 1 is read as 1. next_page_url is null
        // on the last page: 23 notices give pages 1 to 3, and page 3 has no next URL.
        int page = Math.max(1, r.i("page", 1));
        List<JsonObject> all = notices().toList();
        return o("data", all.stream().skip((page - 1) * 10L).limit(10).map(x -> notice(m, x)).toList(),
            "next_page_url", all.size() > page * 10 ? r.base() + "api/v6/notify/list?page=" + (page + 1) : null);
      }
      case "GET api/v6/notify/detail": return notice(m, notice(r.i("id", 0)));
      case "PUT api/v5/notify/read": {
        // notice(int) throws 404 both for an unknown id and for a notice not yet published.
        JsonObject x = notice(r.i("notify_id", 0));
        m.read.add(nid(x));
        return notice(m, x);
      }
      case "GET api/v6/notify/total": return o("total", notices().filter(x -> !m.read.contains(nid(x))).count());
      // When no notice is published yet, the reply is Fail with code 204.
      case "GET api/v5/notify/latest": return notice(m, notices().findFirst().orElseThrow(() -> new Fail(204, "no notice")));
      case "GET api/v5/pack/user/list": return page(packs(m, "own", lsOf(r, "large_subjects_id"), ""), r, (p, pg) -> myPack(m, p, pg));
      // fill takes the title, large subject, lessons and dates from the request and refuses a pack
      // without a title or lessons; add then gives it a new id.
      case "POST api/v5/pack/user": return o("pack_id", id(add(m, fill(kind("own"), r, "large_subjects_id", r.p("lesson_ids")))));
      // pack gives 404 for a pack that is not of kind "own", and mine gives 409 for a school pack,
      // both before anything is removed.
      case "DELETE api/v5/pack/user/delete": m.packs.remove(n(mine(pack(m, r.p("pack_id"), "own")), "id", 0)); return null;
      case "PUT api/v5/pack/user/update", "PUT api/v6/pack/shukudai": {
        // The path chooses between own and homework packs; school packs, with admin not 0, are
        // refused by mine with 409.
        JsonObject p = mine(pack(m, r.p("pack_id"), r.path().contains("shukudai") ? "hw" : "own"));
        if (r.p("title").isBlank()) throw new Fail(422, "title is required");
        p.addProperty("title", r.p("title").trim());
        return o("pack_id", id(p), "title", s(p, "title"));
      }
      case "GET api/v7/pack/shukudai/list", "GET api/v7/pack/curriculum/list": {
        List<JsonObject> l = new ArrayList<>(packs(m, r.path().contains("shukudai") ? "hw" : "cur", lsOf(r, "large_subject_id"), r.p("pack_list_type")));
        // Sorting on a boolean puts the highlighted pack first, since false sorts before true. The
        // sort is stable, so the rest keep packs' newest-first order.
        l.sort(Comparator.comparing(p -> !id(p).equals(r.p("highlight_pack_id"))));
        return page(l, r, (p, pg) -> myPack(m, p, pg));
      }
      case "POST api/v6/pack/shukudai/add": {
        // Homework needs a positive study_time before fill runs; fill then stores it with the
        // pack.
        if (r.i("study_time", 0) <= 0) throw new Fail(422, "study_time must be more than 0 minutes");
        return o("pack_id", id(add(m, fill(kind("hw"), r, "large_subject_id", r.p("lesson_ids")))));
      }
      case "DELETE api/v6/pack/shukudai": m.packs.remove(n(mine(pack(m, r.p("pack_id"), "hw")), "id", 0)); return null;
      case "GET api/v7/pack/shukudai/detail": return detail(m, pack(m, r.p("pack_id"), "hw"));
      case "GET api/v7/pack/curriculum/detail": return detail(m, pack(m, r.p("pack_id"), "cur"));
      case "GET api/v5/pack/category/list": {
        // A large subject, when given, must be the subject's own. Each category then reports
        // progress in context "*", meaning the latest answer to each exercise anywhere.
        int sub = subject(r), ls = r.i("large_subjects_id", 0);
        if (ls != 0 && ls != ls(subjects.get(sub))) throw new Fail(404, "subject " + sub + " is not in large subject " + ls);
        return catsFor(r.i("course_id", 0), sub).map(c -> o("category_id", id(c), "category_name", s(c, "title"),
            "exercise_num", prog(m, "*", lessonsIn(c).stream().flatMap(l -> objs(l, "ex").stream()).toList()))).toList();
      }
      case "GET api/v7/pack/schedule/list": return schedulePacks(m);
      case "GET api/v6/schedule": return schedule(r, m);
      case "GET api/v5/pack/ai/list": {
        List<JsonObject> all = packs(m, "ai", lsOf(r, "large_subjects_id"), r.p("pack_list_type"));
        String tok = r.p("page_token");
        if (!tok.isEmpty() && !tok.startsWith("p")) throw new Fail(422, "unknown page_token");
        // Cursor paging, 10 at a time: an empty page_token starts at 0, and "pN" resumes at item
        // N. 25 packs give the tokens "p10", "p20", then "" at the end.
        int from = tok.isEmpty() ? 0 : num(tok.substring(1), "page_token", 0);
        return o("data", all.stream().skip(from).limit(10).map(p -> ai(m, p)).toList(), "page_token", all.size() > from + 10 ? "p" + (from + 10) : "");
      }
      case "GET api/v5/exam-pack/list": {
        int ls = lsOf(r, "large_subjects_id");
        // is_owned 1, the default, lists the member's own exam packs; any other value lists active
        // other members' exam packs marked is_public.
        List<JsonObject> all = r.i("is_owned", 1) == 1 ? packs(m, "exam", ls, "") : members.values().stream().filter(x -> x != m && !x.gone)
            .flatMap(x -> packs(x, "exam", ls, "").stream()).filter(p -> n(p, "is_public", 0) == 1).toList();
        Map<String, Object> res = page(all, r, (p, pg) -> exam(m, p, false));
        // The alert names the newest exam pack that has ended without a result rank, where -1
        // means no result.
        JsonObject due = packs(m, "exam", ls, "past").stream().filter(p -> n(p, "exam_result_rank", -1) < 0).findFirst().orElse(null);
        res.put("alert", o("show", due == null ? 0 : 1, "pack_id", due == null ? "" : id(due)));
        return res;
      }
      case "GET api/v5/exam-pack/detail": return exam(m, examPack(m, r.p("pack_id")), true);
      // pack looks only in m.packs, so another member's public exam pack is not found here, and
      // only the member's own exam pack can be removed.
      case "DELETE api/v5/exam-pack/delete": m.packs.remove(n(pack(m, r.p("pack_id"), "exam"), "id", 0)); return null;
      case "POST api/v5/exam-pack/add": {
        String copy = r.p("copy_pack_id"), ids = r.p("lesson_ids");
        // When no lesson ids are sent, a copy takes the lessons of the copied pack; examPack
        // allows copying any public exam pack.
        if (!copy.isEmpty() && ids.isBlank()) ids = String.join(",", strs(examPack(m, copy), "lessons"));
        // A new exam pack starts with goal 80 and a result rank and count of -1, meaning no result
        // yet; fill may then set hard_mode, is_public or results.
        JsonObject p = j("kind", "exam", "admin", 0, "goal", 80, "exam_result_rank", -1, "exam_result_count", -1);
        return o("pack_id", id(add(m, fill(p, r, "large_subjects_id", ids))));
      }
      case "PUT api/v5/exam-pack/edit": return exam(m, fill(pack(m, r.p("pack_id"), "exam"), r, "large_subjects_id", r.p("lesson_ids")), false);
      case "POST api/v5/exam-pack/measure-exercise": {
        JsonObject p = pack(m, r.p("pack_id"), "exam");
        // Measuring answers live in context "M" plus the pack id. Old ones are cleared, so each
        // measuring run starts from zero, and exam's skill_num reads only this run.
        String ctx = "M" + id(p);
        List<JsonObject> pool = new ArrayList<>(exs(p));
        // The Random is seeded by the pack id, so the pack's shuffle order is the same every time.
        // The run takes the first 10 in hard mode, else 5, or fewer when the pack is smaller.
        Collections.shuffle(pool, new Random(nid(p)));
        m.ans.keySet().removeIf(x -> x.startsWith(ctx + "|"));
        return start(r, m, id(p), ctx, pool.subList(0, Math.min(pool.size(), n(p, "hard_mode", 0) == 1 ? 10 : 5)));
      }
      case "POST api/v7/pack/first-exercise": return first(r, m);
      case "POST api/v6/schedule/next-exercise": {  // {type 1 next | 0 answered wrong, schedule_id}: the stream's homework
        List<JsonObject> streams = objs(seed, "streams");
        // schedule_id is the stream's 1-based position in the seed, as schedule writes it.
        int i = r.i("schedule_id", 0) - 1;
        if (i < 0 || i >= streams.size()) throw new Fail(404, "no schedule " + r.p("schedule_id"));
        // packs lists newest first, so this takes the newest active homework pack in the stream's
        // large subject.
        JsonObject p = packs(m, "hw", ls(streams.get(i)), "active").stream().findFirst().orElseThrow(() -> new Fail(404, "no homework"));
        List<JsonObject> ex = exs(p);
        // type 1 looks for the next unanswered exercise (status 0) and any other type for the next
        // one last answered wrong (status 2), both in the pack context "P" plus the id.
        int want = r.i("type", 1) == 1 ? 0 : 2;
        JsonObject x = ex.stream().filter(y -> st(m, "P" + id(p), id(y)) == want).findFirst().orElseThrow(() -> new Fail(204, "the homework is finished"));
        m.run = null;  // answers go on in the pack's own order
        Map<String, Object> d = exDto(r, m, x, ex.indexOf(x) + 1, ex.size());
        d.put("hw_large_subject_id", ls(p));
        return d;
      }
      case "GET api/v5/skill/exercise/results": {
        String pid = r.p("vocab_problem_id");
        // Only the words of the set that already have answers are listed, in the set's order.
        JsonObject pr = vocabProblem(m, pid), a = pr.getAsJsonObject("ans");
        return o("vocabs", strs(pr, "list").stream().filter(a::has).map(w -> wordResult(pid, a.getAsJsonObject(w))).toList());
      }
      case "GET api/v5/pack/skill/list": {
        int ls = r.i("large_subjects_id", 0);
        // The seed's skills object maps the large subject number, as text, to its skill names.
        List<String> names = strs(seed.getAsJsonObject("skills"), String.valueOf(ls));
        if (names.isEmpty()) throw new Fail(404, "no large subject " + ls);
        // The same skill list is given three ways: for the member alone, for active members of the
        // same year level, and for all active members.
        List<M> all = members.values().stream().filter(x -> !x.gone).toList();
        return o("skill_user", skills(ls, names, List.of(m)),
            "skill_group", skills(ls, names, all.stream().filter(x -> s(x.p, "year_level_id").equals(s(m.p, "year_level_id"))).toList()),
            "skill_all", skills(ls, names, all));
      }
      case "GET api/v6/user/register_member": {  // a link is listed for both members: the one who made it and the one linked
        Map<String, Integer> all = new LinkedHashMap<>(m.links);
        members.values().forEach(o -> { if (o.links.containsKey(m.login())) all.putIfAbsent(o.login(), o.links.get(m.login())); });
        return all.entrySet().stream().map(e -> o("type", members.get(e.getKey()).type(), "status", e.getValue(), "member_id", members.get(e.getKey()).mid())).toList();
      }
      case "POST api/v6/user/register_member": return registerMember(r, m);
      case "POST api/v6/sc/member-linked/registration": {
        // All pending links are confirmed at once. replaceAll sets every link to 1, including ones
        // already registered, and the reply counts only those that were pending.
        long pending = m.links.values().stream().filter(v -> v == 0).count();
        if (pending == 0) throw new Fail(409, "no linked member is waiting for registration");
        m.links.replaceAll((x, v) -> 1);
        return o("registered", pending);
      }
      case "POST api/v5/connected-app/register":
        if (r.p("user_key").isBlank()) throw new Fail(422, "user_key is required");
        m.sc = true;
        return user(m, r.bearer());
      case "POST api/v5/connected-app/delete":
        if (!r.p("app_name").equals("study_cast")) throw new Fail(422, "unknown app_name " + r.p("app_name"));
        m.sc = false;
        return user(m, r.bearer());
      case "POST api/v6/member/exercise/add-time", "POST api/v5/sc/add-time": {
        // sc/ paths, the connected app's, need the connection flag and count into scTime; the
        // others count into time. ls is checked to 1..3, so it indexes the 4-slot array directly.
        boolean sc = r.path().contains("sc/");
        if (sc && !m.sc) throw new Fail(409, "the study app is not connected");
        int ls = r.i("large_subjects_id", 0), t = r.i("time", -1);
        if (ls < 1 || ls > 3 || t < 0) throw new Fail(422, "large_subjects_id must be 1..3 and time 0 or more");
        int[] a = sc ? m.scTime : m.time;
        a[ls] += t;
        return o("large_subjects_id", ls, "time", a[ls]);
      }
      // Unknown routes fail with http set, so the caller sends a real 404 status rather than an
      // envelope code.
      default: throw new Fail(404, "no such path: " + k, true);
    }
  }

  // ---------------------------------------------------------------- sign-in service and SC service

  Object sso(Req r) {
    String[] x;
    switch (r.path()) {
      case "sso/password" -> {
        M m = members.get(r.p("user_name"));
        // An unknown user, a withdrawn member and a wrong password all give the same NG code. A
        // new session holds the login, authid, HTTPS key and session id, each a fresh value from
        // rnd.
        if (m == null || m.gone || !s(m.p, "pass").equals(r.p("user_password"))) return ng("E0101");
        x = new String[] {m.login(), rnd(), rnd(), rnd()};
        sessions.put(x[3], x);
      }
      case "sso/session", "sso/authid" -> {
        x = sessions.get(r.p("sessionid"));
        // && binds tighter than ||, so sso/session needs only a known session id, while sso/authid
        // also needs the authid stored with it.
        if (x == null || r.path().equals("sso/authid") && !x[1].equals(r.p("authid"))) return ng("E0201");
      }
      default -> throw new Fail(404, "no such path", true);
    }
    // Both success paths reply the same shape. onetimeid is new on each call and is not stored.
    return o("result", "OK", "loginid", x[0], "userid", x[0], "resultcode", "0", "session",
        List.of(o("secure", "1", "name", "sessionid", "id", x[3]), o("secure", "1", "name", "X-LOCAL-APP-HTTPS-KEY", "id", x[2])),
        "authid", x[1], "onetimeid", rnd());
  }

  static Map<String, Object> ng(String code) {
    // A failure has the same fields as a success, with empty values, so one reader parses both.
    return o("result", "NG", "loginid", "", "userid", "", "resultcode", code, "session", List.of(), "authid", "", "onetimeid", "");
  }

  Object sc(Req r) {
    String key = r.h().getFirst("X-LOCAL-APP-HTTPS-KEY");
    // This service finds the member by a sso session's X-LOCAL-APP-HTTPS-KEY, not by bearer token.
    // A missing header gives a null key, which equals no stored key, so the reply is 401.
    M m = sessions.values().stream().filter(x -> x[2].equals(key)).map(x -> members.get(x[0])).findFirst().orElse(null);
    if (m == null || m.gone) throw new Fail(401, "missing or unknown X-LOCAL-APP-HTTPS-KEY");
    switch (r.method() + " " + r.path()) {
      case "POST sc/email-status": return o("status", "success", "responseDetail", mail(m));
      case "GET sc/connected": {
        Map<String, Object> d = mail(m);
        // connected lists every link whatever its state, pending ones included.
        d.put("members", m.links.keySet().stream().map(l -> o("member_id", members.get(l).mid(), "type", members.get(l).type())).toList());
        return o("status", "success", "responseDetail", d);
      }
      case "POST sc/register": {
        String e = r.p("email").trim();
        // SC replies carry errors in the body, as status error with a code, instead of throwing
        // Fail.
        if (!e.matches(MAIL)) return scReply("E422", "email is not an address");
        // The address must not belong to any other member, compared without regard to case.
        if (members.values().stream().anyMatch(o -> o != m && s(o.p, "email").equalsIgnoreCase(e))) return scReply("E409", "email is already registered");
        m.p.addProperty("email", e);
        return scReply("", "");
      }
      case "POST sc/link": {
        M o = byId(r.p("member_id"));
        if (o == null || o == m) return scReply("E404", "no such member");
        if (m.links.containsKey(o.login())) return scReply("E409", "the member is already linked");
        // A link made here starts pending (0) until the registration call confirms it.
        m.links.put(o.login(), 0);
        return scReply("", "");
      }
      case "POST sc/request": {
        if (r.p("mailMagazineSendStatus").isEmpty() && r.p("deleteMemberId").isEmpty()) return scReply("E422", "nothing to do");
        // The magazine flag is set before the delete is checked, so a failed delete still keeps
        // the new flag.
        if (!r.p("mailMagazineSendStatus").isEmpty()) m.magazine = r.p("mailMagazineSendStatus").equals("1");
        M o = byId(r.p("deleteMemberId"));
        if (!r.p("deleteMemberId").isEmpty() && (o == null || m.links.remove(o.login()) == null)) return scReply("E404", "the member is not linked");
        return scReply("", "");
      }
      default: throw new Fail(404, "no such path", true);
    }
  }

  Map<String, Object> mail(M m) {
    String e = s(m.p, "email");
    // The mask keeps the first character, then three stars, then everything from the @ on.
    // kjTorokuZumiFlag is "1" once a last_name is stored.
    return o("kjTorokuZumiFlag", s(m.p, "last_name").isEmpty() ? "0" : "1", "mailAddressMask", e.isEmpty() ? "" : e.charAt(0) + "***" + e.substring(e.indexOf('@')),
        "mailMagazineInfomation", List.of(o("mailMagazineCode", "AI1000001", "mailMagazineSendStatus", m.magazine ? "1" : "0")));
  }

  static Map<String, Object> scReply(String code, String message) {
    // An empty code means success, with an empty errorCode and errorMessage.
    return o("status", code.isEmpty() ? "success" : "error", "errorCode", code, "errorMessage", message);
  }

  // ---------------------------------------------------------------- members

  M me(Req r) {
    // The token gives the login, and the login gives the member; a withdrawn member counts as
    // signed out.
    M m = members.get(tokens.getOrDefault(r.bearer(), ""));
    if (m == null || m.gone) throw new Fail(401, EXPIRED);
    // An expired account gets 403 on every api call except logout. active is stamped only after
    // both checks pass.
    if (expired(m) && !r.path().equals("api/v6/auth/logout")) throw new Fail(403, "無料体験の期間が終了しました。");
    m.active = LocalDateTime.now().format(DT);
    return m;
  }

  Object register(Req r) {
    // The sign-in session may arrive as session_id or, failing that, as the bearer token. When
    // neither names a session, an access token in the bearer still finds the member.
    String sid = r.p("session_id").isEmpty() ? r.bearer() : r.p("session_id");
    String[] x = sessions.get(sid);
    M m = members.get(x != null ? x[0] : tokens.getOrDefault(r.bearer(), ""));
    if (m == null || m.gone) throw new Fail(401, EXPIRED);
    String id = r.p("member_id");
    // member_id may switch to another member whose link from this account is registered (1); the
    // account's own id, in either form, keeps the account.
    if (!id.isEmpty() && !id.equals(m.mid()) && !id.equals(m.login())) {
      M o = byId(id);
      if (o == null || m.links.getOrDefault(o.login(), 0) != 1) throw new Fail(404, "member " + id + " is not linked to this account");
      m = o;
    }
    // A member_type that is sent must match the chosen member; one not sent defaults to that
    // member's type and passes.
    if (r.i("member_type", m.type()) != m.type()) throw new Fail(422, "member_type does not match member " + m.mid());
    // Only a register through a sign-in session binds sid; a register by access token alone leaves
    // sid as it was.
    if (x != null) m.sid = sid;
    // Each register mints a new token, and the member's earlier tokens stay valid.
    String t = rnd();
    tokens.put(t, m.login());
    m.active = LocalDateTime.now().format(DT);
    return user(m, t);
  }

  /**
   * The stored date must be strictly before today, so the last day itself still works.
   */
  static boolean expired(M m) { return m.p.has("account_expired_date") && LocalDate.parse(s(m.p, "account_expired_date")).isBefore(LocalDate.now()); }

  /** Whether the member [login] holds a sign-in session here. */
  boolean signedIn(String login) { return sessions.values().stream().anyMatch(x -> x[0].equals(login)); }

  M byId(String id) {
    // Matches either the login or the id from mid and skips withdrawn members; the first match in
    // seed order wins.
    for (M m : members.values()) if (!m.gone && (m.login().equals(id) || m.mid().equals(id))) return m;
    return null;
  }

  Map<String, Object> user(M m, String token) {
    JsonObject p = m.p;
    List<Object> auth = new ArrayList<>(), in = new ArrayList<>();
    m.links.forEach((l, st) -> {
      M o = members.get(l);
      // Only registered (1) links to active members are listed. logged_in_members is the part of
      // them whose login holds a sso session.
      if (st != 1 || o.gone) return;
      Map<String, Object> a = o("member_id", o.mid(), "type", o.type());
      auth.add(a);
      if (signedIn(l)) in.add(a);
    });
    // Course ids default to 1 when not stored, and each place or school lookup gives null when the
    // stored id is not in the seed list.
    return o("access_token", token, "session_id", m.sid, "last_active", m.active, "year_level_id", s(p, "year_level_id"),
        "account_expired_date", p.has("account_expired_date") ? s(p, "account_expired_date") : null, "is_expired", expired(m) ? 1 : 0,
        "prefecture", find("prefectures", s(p, "prefecture_id")), "high_school", find("high_schools", s(p, "high_school_id")),
        "prefecture_request", find("prefectures", s(p, "prefecture_request_id")), "university", find("universities", s(p, "university_id")),
        "speciality", find("specialities", s(p, "speciality_id")), "type", n(p, "type", 1),
        "rank_id", s(p, "rank_id"), "current_course_id", n(p, "current_course_id", 1), "rank_en_id", s(p, "rank_en_id"),
        "current_course_en_id", n(p, "current_course_en_id", 1), "rank_jp_id", s(p, "rank_jp_id"), "current_course_jp_id", n(p, "current_course_jp_id", 1),
        "connected_apps", o("sc", m.sc ? 1 : 0), "member_type", m.type(), "auth_members", auth, "logged_in_members", in,
        "account_type", n(p, "account_type", 0), "email", s(p, "email"));
  }

  Object registerMember(Req r, M m) {
    String id = r.p("member_id");
    // Without member_id, the call fills in the caller's own profile. With one, it links another
    // member.
    if (id.isEmpty()) {
      if (r.p("last_name").isBlank() || r.p("first_name").isBlank()) throw new Fail(422, "last_name and first_name are required");
      if (!r.p("email").matches(MAIL)) throw new Fail(422, "email is not an address");
      // Eight digits are rewritten with dashes as year-month-day; other shapes pass through
      // unchanged, and date then parses them or fails with 422.
      String bd = r.p("birthday").replaceAll("^(\\d{4})(\\d{2})(\\d{2})$", "$1-$2-$3");
      if (!bd.isEmpty() && date(bd, LocalDate.MAX).isAfter(LocalDate.now())) throw new Fail(422, "birthday must be a past yyyyMMdd date");
      String pc = r.p("post_code").replaceAll("[^0-9]", "");
      // A post code that is sent must have an entry in the seed's postcodes after non-digits are
      // stripped.
      if (!pc.isEmpty() && !seed.getAsJsonObject("postcodes").has(pc)) throw new Fail(422, "unknown post_code " + pc);
      set(m, r, "last_name", "first_name", "email", "birthday", "post_code", "address_code", "address");
      return o("type", m.type(), "status", 1, "member_id", m.mid());
    }
    M o = byId(id);
    if (o == null || o == m) throw new Fail(404, "no member " + id);
    // A password is optional, but when sent it must equal the other member's pass.
    if (!r.p("password").isEmpty() && !r.p("password").equals(s(o.p, "pass"))) throw new Fail(422, "wrong password for member " + id);
    // putIfAbsent keeps the state of a link that already exists, so a registered link never falls
    // back to pending here.
    m.links.putIfAbsent(o.login(), 0);
    if (signedIn(o.login())) m.links.put(o.login(), 1);  // signed in here: active
    return o("type", o.type(), "status", m.links.get(o.login()), "member_id", o.mid());
  }

  // ---------------------------------------------------------------- lessons and answers

  JsonObject lesson(String id) { return need(lessons.get(id), "lesson " + id); }

  int subject(Req r) {
    int id = r.i("subject_id", 0);
    if (!subjects.containsKey(id)) throw new Fail(404, "no subject " + id);
    return id;
  }

  Stream<JsonObject> catsFor(int course, int subject) {
    // A course of 0 keeps every category of the subject; otherwise the category's courses array
    // must hold that number.
    return cats.values().stream().filter(c -> n(c, "subject", 0) == subject
        && (course == 0 || c.getAsJsonArray("courses").contains(new JsonPrimitive(course))));
  }

  List<JsonObject> lessonsIn(JsonObject c) { return lessons.values().stream().filter(l -> n(l, "cat", 0) == nid(c)).toList(); }

  Map<String, Object> category(M m, JsonObject c) {
    List<JsonObject> ls = lessonsIn(c);
    // next_id is the first category of the same subject, in seed order, that still has a lesson
    // not done in context L; nid(null) gives 0 when all are done.
    JsonObject next = catsFor(0, n(c, "subject", 0)).filter(o -> lessonsIn(o).stream().anyMatch(l -> !done(m, "L", l))).findFirst().orElse(null);
    return o("id", nid(c), "title", s(c, "title"), "name", s(c, "title"), "subject_id", n(c, "subject", 0), "next_id", nid(next),
        "lesson_done", String.valueOf(ls.stream().filter(l -> done(m, "L", l)).count()), "lesson_total", String.valueOf(ls.size()));
  }

  Map<String, Object> lessonItem(M m, JsonObject l) {
    String id = id(l);
    List<JsonObject> sib = lessonsIn(cat(l));
    // The next lesson is the following sibling in the category's seed order, or "" for the last
    // lesson.
    int i = sib.indexOf(l);
    Long t = m.touched.get(id);
    boolean d = done(m, "L", l);
    boolean started = m.watched.containsKey(id) || objs(l, "ex").stream().anyMatch(x -> st(m, "L", id(x)) > 0);
    // end_watch is the last activity stamp, set by watching, opening or answering, in the system
    // zone. status is "1" done, "2" watched or any exercise answered, else "0".
    return o("id", id, "title", s(l, "title"), "thumbnail", "", "category_code", s(l, "cat"), "next_id", i + 1 < sib.size() ? s(sib.get(i + 1), "id") : "",
        "end_watch", t == null ? "" : LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()).format(DT),
        "watching_flag", m.watched.containsKey(id) ? "1" : "0", "lesson_rating", "", "status", d ? "1" : started ? "2" : "0", "video_id", s(l, "video"),
        "exercises", objs(l, "ex").stream().map(x -> o("id", id(x), "status", st(m, "L", id(x)))).toList());
  }

  Map<String, Object> lessonDto(JsonObject l) {
    List<Object> ch = new ArrayList<>();
    // Chapter rows are arrays of id, title, type, start and end; video reads the same rows to work
    // out durations.
    if (l.has("chapters")) for (JsonElement e : l.getAsJsonArray("chapters")) {
      JsonArray a = e.getAsJsonArray();
      ch.add(o("id", a.get(0).getAsInt(), "title", a.get(1).getAsString(), "type", a.get(2).getAsInt(), "time_start", a.get(3).getAsString(), "time_end", a.get(4).getAsString()));
    }
    return o("video_id", s(l, "video"), "title", s(l, "title"), "image_explain_url", "", "total_exercises", objs(l, "ex").size(), "chapter_list", ch,
        "live_stream", null, "large_subjects_id", ls(l), "lesson_category_id", n(l, "cat", 0));
  }

  /** A lesson is done in a context when each of its exercises has an answer there; a video-only lesson when watched. */
  boolean done(M m, String ctx, JsonObject l) {
    List<JsonObject> ex = objs(l, "ex");
    return ex.isEmpty() ? m.watched.containsKey(id(l)) : ex.stream().allMatch(x -> st(m, ctx, id(x)) > 0);
  }

  /** 0 unanswered, 1 last answer right, 2 last answer wrong. */
  static int st(M m, String ctx, String ex) {
    JsonObject a = m.ans.get(ctx + "|" + ex);
    return a == null ? 0 : a.get("ok").getAsBoolean() ? 1 : 2;
  }

  static Map<String, Object> prog(M m, String ctx, List<JsonObject> ex) {
    int c = 0, w = 0;
    // Counts the given exercises in one context. The several remaining keys all carry the
    // unanswered count: 10 exercises with 3 right and 2 wrong give done 5, undone 5,
    // next_incorrect 2.
    for (JsonObject x : ex) switch (st(m, ctx, id(x))) {
      case 1 -> c++;
      case 2 -> w++;
      default -> { }
    }
    int u = ex.size() - c - w;
    return o("done", c + w, "correct", c, "incorrect", w, "undone", u, "total", ex.size(), "next_undone", u, "next_incorrect", w,
        "remain_exercise", u, "next_count", u, "pending", u);
  }

  Map<String, Object> exDto(Req r, M m, JsonObject x, int index, int total) {
    JsonObject l = lessons.get(s(x, "lesson"));
    // The content URLs point at page/ex and page/word, which html serves as question pages.
    return q(id(x), r.base() + "page/ex/" + id(x), s(l, "title"), s(x, "type"), n(x, "level", 1), index, total, unlearned(m, l),
        strs(x, "words").stream().map(w -> o("id", w, "display", 1, "content", r.base() + "page/word/" + w)).toList());
  }

  Map<String, Object> q(String id, String content, String title, String type, int level, int index, int total, Object unlearned, Object words) {
    return o("id", id, "content", content, "title", title, "type", type, "level", level, "index", index, "total_exercises", total,
        "unlearned_items", unlearned, "words", words);
  }


  /** Video lessons before this one in its category that the member has not watched. */
  Map<String, Object> unlearned(M m, JsonObject l) {
    List<JsonObject> un = new ArrayList<>();
    // Walks the category's lessons in order up to this one, comparing by identity. With l null, as
    // vocabulary drills pass, nothing is collected.
    if (l != null) for (JsonObject o : lessonsIn(cat(l))) {
      if (o == l) break;
      if (o.has("video") && !m.watched.containsKey(id(o))) un.add(o);
    }
    return o("category_list", un.isEmpty() ? List.of() : List.of(s(cat(l), "title")),
        "lesson_id", un.isEmpty() ? "" : s(un.get(0), "id"), "total_exercise", un.size());
  }

  Object lessonExercise(Req r, M m) {
    JsonObject l = lesson(r.p("lesson_id"));
    List<JsonObject> ex = objs(l, "ex");
    if (ex.isEmpty()) throw new Fail(404, "lesson " + id(l) + " has no exercises");
    if (done(m, "L", l)) ex.forEach(x -> m.ans.remove("L|" + id(x)));  // a finished lesson starts over
    // orElseThrow cannot fail here: either the lesson was not done, so some exercise has status 0,
    // or every answer was just cleared.
    JsonObject x = ex.stream().filter(y -> st(m, "L", id(y)) == 0).findFirst().orElseThrow();
    m.touched.put(id(l), System.currentTimeMillis());
    return exDto(r, m, x, ex.indexOf(x) + 1, ex.size());
  }

  JsonObject exercise(String id) { return need(exercises.get(id), "exercise " + id); }

  JsonObject rec(String ex, String ans, boolean ok, String title, int elapsed) {
    // ok records whether the given answer equals the stored answer key, and at is when the answer
    // was saved.
    return j("ex", ex, "ans_id", ans, "ok", ok, "title", title, "elapsed", elapsed, "at", System.currentTimeMillis());
  }

  /** Stores an answer (lesson: context "L"; pack: the running pack's context); replies the next exercise, or null at the end. */
  Object answer(Req r, M m, boolean lesson) {
    // A body naming exercise_main_id is a word-drill answer, so word handles it instead.
    if (!r.p("exercise_main_id").isBlank()) return word(r, m);
    JsonObject x = exercise(r.p("exercise_id"));
    String pid = r.p("pack_id");
    boolean run = !lesson && m.run != null && (pid.isEmpty() || s(m.run, "pack").equals(pid));  // "": the run the member started
    // The context is "L" for lessons, the run's context when the answer belongs to the current
    // run, and otherwise "P" plus the pack id. pack with kinds null accepts a pack of any kind.
    String ctx = lesson ? "L" : run ? s(m.run, "ctx") : "P" + s(pack(m, pid, null), "id");
    List<JsonObject> list = lesson ? objs(lessons.get(s(x, "lesson")), "ex") : run ? strs(m.run, "list").stream().map(exercises::get).toList() : exs(pack(m, pid, null));
    // The exercise must be in the list in use, so an answer to an exercise outside the run or pack
    // fails with 422 and nothing is stored.
    if (!list.contains(x)) throw new Fail(422, "exercise " + id(x) + " is not in pack " + pid);
    JsonObject a = rec(id(x), r.p("ans_id"), r.p("ans_id").equals(s(x, "a")), s(x, "q"), r.i("elapsed_time", 0));
    for (String k : List.of("explanation_ids", "explanation_tapped")) if (r.b().has(k)) a.add(k, r.b().get(k));  // the explanations the learner opened
    m.ans.put(ctx + "|" + id(x), a);
    // Every answer is also stored under "*", the latest result anywhere, which categories, skills,
    // drill order and suggestions read.
    m.ans.put("*|" + id(x), a);
    m.touched.put(s(x, "lesson"), System.currentTimeMillis());
    JsonObject next = null;
    // In a run, the next exercise is the following one in the run's order, even if already
    // answered. Otherwise it is the first unanswered one in the list, and null ends the set.
    if (run) next = list.indexOf(x) + 1 < list.size() ? list.get(list.indexOf(x) + 1) : null;
    else for (JsonObject y : list) if (st(m, ctx, id(y)) == 0) { next = y; break; }
    return next == null ? null : exDto(r, m, next, list.indexOf(next) + 1, list.size());
  }

  /** An answer to one word of an exercise's word drill (the body names exercise_main_id). */
  Object word(Req r, M m) {
    JsonObject x = exercise(r.p("exercise_main_id"));
    // The word ids offered are exercise_id plus any vocab_ids, and the first one that belongs to
    // the exercise's words is graded.
    List<String> ids = new ArrayList<>(List.of(r.p("exercise_id")));
    JsonElement v = r.b().get("vocab_ids");
    if (v != null && v.isJsonArray()) v.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
    String w = ids.stream().filter(strs(x, "words")::contains).findFirst().orElseThrow(() -> new Fail(422, "no word of exercise " + id(x) + " given"));
    JsonObject vo = vocabs.get(w);
    m.words.put(id(x) + "|" + w, rec(w, r.p("ans_id"), r.p("ans_id").equals(s(vo, "a")), s(vo, "word"), r.i("elapsed_time", 0)));
    List<JsonObject> ex = objs(lessons.get(s(x, "lesson")), "ex");
    // Replies the same exercise again, so the app stays on it after the word drill.
    return exDto(r, m, x, ex.indexOf(x) + 1, ex.size());
  }

  Map<String, Object> wordResult(String id, JsonObject a) {
    return o("type", "v", "exercise_id", id, "vocab_id", s(a, "ex"), "result", a.get("ok").getAsBoolean() ? "1" : "0", "title", s(a, "title"));
  }

  /** A lesson's results; a pack run's result screen asks with the id of a pack the member has: its exercises' results in that pack. */
  List<Object> results(M m, String lessonId) {
    List<Object> out = new ArrayList<>();
    // An all-digit lesson_id that is not a lesson id but is one of the member's pack ids reads
    // that pack. An empty one lists every exercise in context L.
    JsonObject p = lessons.containsKey(lessonId) || !lessonId.matches("\\d+") ? null : m.packs.get(Integer.parseInt(lessonId));
    String ctx = p != null ? "P" + lessonId : "L";
    for (JsonObject x : lessonId.isEmpty() ? List.copyOf(exercises.values()) : p != null ? exs(p) : objs(lesson(lessonId), "ex")) {
      JsonObject a = m.ans.get(ctx + "|" + id(x));
      if (a == null) continue;
      boolean ok = a.get("ok").getAsBoolean();
      int cat = n(lessons.get(s(x, "lesson")), "cat", 0);
      // A wrong answer suggests the other exercises of the same category that are not yet right
      // anywhere ("*").
      out.add(o("type", s(x, "type"), "exercise_id", id(x), "result", ok ? "1" : "0",
          "ai_exercise", ok ? List.of() : exercises.values().stream().filter(y -> y != x && n(lessons.get(s(y, "lesson")), "cat", 0) == cat && st(m, "*", id(y)) != 1)
              .map(y -> o("type", s(y, "type"), "exercise_id", id(y), "vocab_id", "", "result", "", "title", s(y, "q"))).toList(),
          "words", m.words.entrySet().stream().filter(e -> e.getKey().startsWith(id(x) + "|")).map(e -> wordResult(id(x), e.getValue())).toList()));
    }
    return out;
  }

  Object vocabStart(Req r, M m) {
    // Words sort unanswered first, then last wrong, then last right. The sort is stable, so ties
    // keep the vocabulary seed order, and the first five make the set.
    List<String> ids = vocabs.keySet().stream().sorted(Comparator.comparingInt(w -> {
      JsonObject a = m.words.get("V|" + w);
      return a == null ? 0 : a.get("ok").getAsBoolean() ? 2 : 1;
    })).limit(5).toList();
    // The problem id comes from seq, the same counter that pack ids use.
    m.vocab.put(++seq, j("list", ids, "ans", new JsonObject()));
    return o("vocab_problem_id", seq, "vocab_first", vocabDto(r, ids.get(0), 1, ids.size()));
  }

  Map<String, Object> vocabDto(Req r, String w, int index, int total) {
    return q(w, r.base() + "page/word/" + w, s(vocabs.get(w), "word"), "v", 1, index, total, unlearned(null, null), List.of());
  }

  JsonObject vocabProblem(M m, String id) { return need(m.vocab.get(num(id, "vocab_problem_id", 0)), "vocab problem " + id); }

  Object vocabAnswer(Req r, M m, String id) {
    JsonObject pr = vocabProblem(m, id), ans = pr.getAsJsonObject("ans");
    List<String> ids = strs(pr, "list");
    String w = r.p("problem_id");
    if (!ids.contains(w)) throw new Fail(422, "word " + w + " is not in vocab problem " + id);
    JsonObject a = rec(w, r.p("choice"), r.p("choice").equals(s(vocabs.get(w), "a")), s(vocabs.get(w), "word"), r.i("elapsed_time", 0));
    ans.add(w, a);
    m.words.put("V|" + w, a);
    // Replies the first word of the set still without an answer, so answering out of order or
    // twice still walks the set; null comes once every word has one.
    for (int i = 0; i < ids.size(); i++) if (!ans.has(ids.get(i))) return vocabDto(r, ids.get(i), i + 1, ids.size());
    return null;  // the set is over
  }

  List<Object> skills(int ls, List<String> names, List<M> ms) {
    List<Object> out = new ArrayList<>();
    for (int i = 0; i < names.size(); i++) {
      String nm = names.get(i);
      // For each member, a skill's value is the percent right among that skill's exercises
      // answered anywhere, and 0 when none are answered. The average across members counts those
      // zeros.
      double v = ms.stream().mapToDouble(m -> {
        int a = 0, c = 0;
        for (JsonObject x : exercises.values()) if (ls(x) == ls && s(x, "skill").equals(nm) && st(m, "*", id(x)) > 0) {
          a++;
          if (st(m, "*", id(x)) == 1) c++;
        }
        return a == 0 ? 0 : 100.0 * c / a;
      }).average().orElse(0);
      // Rounded to one decimal, so 2 right of 3 gives 66.7. The id "ls-index" has the shape that
      // first parses back as a skill.
      out.add(o("id", ls + "-" + i, "name", nm, "value", Math.round(v * 10) / 10.0));
    }
    return out;
  }

  // ---------------------------------------------------------------- packs

  JsonObject kind(String k) { return j("kind", k, "admin", 0); }

  JsonObject add(M m, JsonObject p) {
    // The pack is given the next seq id and stored under it, so the map key and its "id" field
    // agree.
    p.addProperty("id", ++seq);
    m.packs.put(seq, p);
    return p;
  }

  JsonObject pack(M m, String id, String kinds) {
    // An empty id reads as -1, which is never a key, since ids come from seq above 5000.
    JsonObject p = need(m.packs.get(num(id, "pack_id", -1)), "pack " + id);
    // The pack's kind must occur within kinds, and null kinds accepts any kind.
    if (kinds != null && !kinds.contains(s(p, "kind"))) throw new Fail(404, "no pack " + id + " of kind " + kinds);
    return p;
  }

  /** The member's own exam pack, or another member's public one. */
  JsonObject examPack(M m, String id) {
    // Goes through members in seed order: the member's own exam pack, or another active member's
    // public one.
    for (M o : members.values()) {
      JsonObject p = o.gone ? null : o.packs.get(num(id, "pack_id", -1));
      if (p != null && s(p, "kind").equals("exam") && (o == m || n(p, "is_public", 0) == 1)) return p;
    }
    throw new Fail(404, "no exam pack " + id);
  }

  static JsonObject mine(JsonObject p) {
    // An admin value other than 0 marks a pack from the school. kind() sets 0, while seeded packs
    // keep the seed's value.
    if (n(p, "admin", 0) != 0) throw new Fail(409, "a pack from the school cannot be changed");
    return p;
  }

  List<JsonObject> packs(M m, String kind, int ls, String type) {
    LocalDate t = LocalDate.now();
    // "active" keeps packs that end today or later, "past" those that ended before today, and any
    // other type keeps all; newest id first.
    return m.packs.values().stream().filter(p -> s(p, "kind").equals(kind) && (ls == 0 || ls(p) == ls)
            && (!type.equals("active") || !end(p).isBefore(t)) && (!type.equals("past") || end(p).isBefore(t)))
        .sorted(Comparator.comparingInt((JsonObject p) -> nid(p)).reversed()).toList();
  }

  static LocalDate end(JsonObject p) { return LocalDate.parse(s(p, "end_at")); }

  /**
   * Lesson ids that name no lesson are dropped.
   */
  List<JsonObject> lessonsOf(JsonObject p) { return strs(p, "lessons").stream().map(lessons::get).filter(Objects::nonNull).toList(); }

  List<JsonObject> exs(JsonObject p) { return lessonsOf(p).stream().flatMap(l -> objs(l, "ex").stream()).toList(); }

  /** Checks a pack's fields in the request (falling back to what p holds) and writes them into p. */
  JsonObject fill(JsonObject p, Req r, String lsKey, String ids) {
    // Each field falls back to what p holds, so an edit may send only what changes. A new pack
    // gets a start of today and an end 14 days later.
    String title = r.p("title").isBlank() ? s(p, "title") : r.p("title").trim();
    int ls = r.i(lsKey, ls(p));
    List<String> lids = ids.isBlank() ? strs(p, "lessons") : lessonIds(ids);
    LocalDate a = date(r.p("start_at"), p.has("start_at") ? LocalDate.parse(s(p, "start_at")) : LocalDate.now());
    LocalDate b = date(r.p("end_at"), p.has("end_at") ? end(p) : a.plusDays(14));
    if (title.isEmpty()) throw new Fail(422, "title is required");
    if (ls < 1 || ls > 3) throw new Fail(422, lsKey + " must be 1, 2 or 3");
    if (lids.isEmpty()) throw new Fail(422, "lesson_ids names no lesson");
    for (String l : lids) if (ls(lessons.get(l)) != ls) throw new Fail(422, "lesson " + l + " is not in large subject " + ls);
    // An end equal to the start is allowed.
    if (b.isBefore(a)) throw new Fail(422, "end_at is before start_at");
    p.addProperty("title", title);
    p.addProperty("ls", ls);
    p.add("lessons", G.toJsonTree(lids));
    p.addProperty("start_at", a.toString());
    p.addProperty("end_at", b.toString());
    // Optional numbers are copied only when sent and not negative, so sending -1 leaves the old
    // value.
    for (String k : new String[] {"hard_mode", "is_public", "study_time", "exam_result_rank", "exam_result_count"})
      if (!r.p(k).isEmpty() && r.i(k, 0) >= 0) p.addProperty(k, r.i(k, 0));
    return p;
  }

  /** lesson_ids as a JSON object (its keys), a JSON array or a comma list; each a lesson id or title. */
  List<String> lessonIds(String v) {
    List<String> keys = new ArrayList<>(), out = new ArrayList<>();
    try {
      // A JSON object gives its keys, and a JSON array gives its elements; any parse error or
      // wrong shape fails with 422.
      if (v.trim().startsWith("{")) keys.addAll(JsonParser.parseString(v).getAsJsonObject().keySet());
      else if (v.trim().startsWith("[")) JsonParser.parseString(v).getAsJsonArray().forEach(e -> keys.add(e.getAsString()));
      else for (String k : v.split(",")) if (!k.isBlank()) keys.add(k.trim());
    } catch (RuntimeException e) {
      throw new Fail(422, "lesson_ids is not readable");
    }
    for (String k : keys) {
      // A key that is not a lesson id must match a lesson title exactly. Duplicates collapse and
      // keep their first position, so "12,12,13" gives [12, 13] when those lessons exist.
      JsonObject l = lessons.containsKey(k) ? lessons.get(k) : lessons.values().stream().filter(x -> s(x, "title").equals(k)).findFirst().orElseThrow(() -> new Fail(422, "no lesson " + k));
      if (!out.contains(id(l))) out.add(id(l));
    }
    return out;
  }

  PF facts(M m, JsonObject p) {
    String ctx = "P" + id(p);
    List<JsonObject> ls = lessonsOf(p), open = ls.stream().filter(l -> !done(m, ctx, l)).toList();
    Map<String, Object> pr = prog(m, ctx, exs(p));
    LocalDate a = LocalDate.parse(s(p, "start_at")), b = end(p);
    // target is the percent of the span already past, clamped to 0..100, with a span of at least
    // one day. A start 10 days ago and an end 10 days ahead give 50.
    long span = Math.max(1, ChronoUnit.DAYS.between(a, b)), past = ChronoUnit.DAYS.between(a, LocalDate.now());
    int d = ls.size() - open.size();
    // status is 2 when no lesson is open, 1 when a lesson is done or any exercise is answered, and
    // 0 otherwise.
    int status = open.isEmpty() ? 2 : d > 0 || (int) pr.get("done") > 0 ? 1 : 0;
    return new PF(d, ls.size(), status, open.isEmpty() ? null : open.get(0), pr, (int) Math.max(0, Math.min(100, past * 100 / span)), (int) pr.get("incorrect"));
  }

  String lsName(int ls) { return objs(seed, "subjects").stream().filter(x -> nid(x) == ls).map(x -> s(x, "name")).findFirst().orElse(""); }

  List<Object> range(JsonObject p) {
    return lessonsOf(p).stream().map(l -> {
      JsonObject c = cat(l), sub = sub(c);
      return (Object) o("category_id", nid(c), "category_name", s(c, "title"), "lesson_id", id(l), "lesson_name", s(l, "title"),
          "subject_id", nid(sub), "subject_name", s(sub, "name"));
    }).toList();
  }

  Map<String, Object> myPack(M m, JsonObject p, int page) {
    PF f = facts(m, p);
    JsonObject c = f.cur();
    // subject_name joins the distinct subject names of the pack's lessons with "・". in_process is
    // the count of answered exercises.
    return o("id", id(p), "title", s(p, "title"), "start_at", s(p, "start_at"), "end_at", s(p, "end_at"), "admin_flg", n(p, "admin", 0),
        "range_lessons", range(p), "lesson_num", o("done", f.done(), "total", f.total()), "exercise_num", f.prog(), "page", page,
        "large_subject_name", lsName(ls(p)), "large_subject_id", ls(p),
        "subject_name", String.join("・", lessonsOf(p).stream().map(l -> s(sub(cat(l)), "name")).distinct().toList()),
        "status", f.status(), "current_lesson", c == null ? null : o("category_name", s(cat(c), "title"), "lesson_name", s(c, "title"),
            "thumbnail", "", "video_id", s(c, "video"), "lesson_id", id(c)),
        "in_process", f.prog().get("done"), "target_progress", f.target(), "done_lessons_in_pack", f.done(), "total_lessons", f.total(), "pack_id", id(p));
  }

  Map<String, Object> exam(M m, JsonObject p, boolean detail) {
    // The regular-test screens read their dates as yyyy/MM/dd.
    Map<String, Object> g = o("id", id(p), "title", s(p, "title"), "start_at", s(p, "start_at").replace('-', '/'), "end_at", s(p, "end_at").replace('-', '/'),
        "hard_mode", n(p, "hard_mode", 0), "is_public", n(p, "is_public", 0), "exam_result_rank", n(p, "exam_result_rank", -1),
        "exam_result_count", n(p, "exam_result_count", -1), "range_lessons", range(p));
    if (detail) return g;
    // The counts come from pack context P, and skill_num comes from the measuring context M.
    Map<String, Object> pr = prog(m, "P" + id(p), exs(p)), me = prog(m, "M" + id(p), exs(p));
    int measured = (int) me.get("done");
    // skill_num is the percent right in the measuring run, to one decimal: 3 right of 5 gives
    // 60.0, and it is 0.0 before any measuring.
    g.put("skill_num", measured == 0 ? 0.0 : Math.round(1000.0 * (int) me.get("correct") / measured) / 10.0);
    g.put("skill_goal", (double) n(p, "goal", 80));
    g.put("measure", measured == 0 ? 1 : 0);  // 1: not measured yet, the list offers the AI measuring first
    g.put("count_all", pr.get("total"));
    g.put("count_correct", pr.get("correct"));
    g.put("count_incorrect", pr.get("incorrect"));
    return g;
  }

  Map<String, Object> ai(M m, JsonObject p) {
    Map<String, Object> pr = prog(m, "P" + id(p), exs(p));
    int mine = (int) pr.get("correct");
    // Compares right answers in active members' AI packs that share the title, the member's own
    // included. rank is 1 plus how many scored more, so ties share a rank.
    List<Integer> all = members.values().stream().filter(o -> !o.gone).flatMap(o -> o.packs.values().stream()
        .filter(q -> s(q, "kind").equals("ai") && s(q, "title").equals(s(p, "title"))).map(q -> (int) prog(o, "P" + id(q), exs(q)).get("correct"))).toList();
    return o("id", id(p), "title", s(p, "title"), "range_date", s(p, "start_at") + " 〜 " + s(p, "end_at"),
        "remaining_days", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end(p))), "exercise_num", pr,
        "ranking", o("rank", 1 + all.stream().filter(c -> c > mine).count(), "total_people", all.size()));
  }

  Map<String, Object> detail(M m, JsonObject p) {
    PF f = facts(m, p);
    // achievement_status is 2 only when every lesson of the pack is done, and 0 otherwise.
    return o("id", nid(p), "title", s(p, "title"), "start_date", s(p, "start_at"), "end_date", s(p, "end_at"), "large_subject_name", lsName(ls(p)),
        "large_subject_id", ls(p), "incorrect_in_pack", f.incorrect(), "in_process", f.prog().get("done"), "target_progress", f.target(),
        "total", f.prog().get("total"), "achievement_status", f.status() == 2 ? 2 : 0,
        "lessons", lessonsOf(p).stream().map(l -> o("id", id(l), "name", s(l, "title"), "schedule_start", s(p, "start_at"), "schedule_end", s(p, "end_at"),
            "is_done", done(m, "P" + id(p), l))).toList(),
        "done_lessons_in_pack", f.done(), "total_lessons", f.total());
  }

  Object schedulePacks(M m) {
    TreeMap<String, List<JsonObject>> by = new TreeMap<>();
    // Groups homework and curriculum packs that have not ended by their end date. The TreeMap keys
    // are yyyy-MM-dd text, so the days sort in calendar order.
    for (JsonObject p : m.packs.values())
      if ((s(p, "kind").equals("hw") || s(p, "kind").equals("cur")) && !end(p).isBefore(LocalDate.now()))
        by.computeIfAbsent(s(p, "end_at"), k -> new ArrayList<>()).add(p);
    List<Object> out = new ArrayList<>();
    by.forEach((d, ps) -> {
      List<Object> hw = new ArrayList<>(), cur = new ArrayList<>();
      for (JsonObject p : ps) {
        PF f = facts(m, p);
        JsonObject c = f.cur();
        Map<String, Object> x = o("id", nid(p), "title", s(p, "title"), "done_lessons_in_pack", f.done(), "total_lessons", f.total(),
            "distribution_target", 1, "status", f.status(), "has_visited", (int) f.prog().get("done") > 0 ? 1 : 0,
            "achievement_status", f.status() == 2 ? 2 : 0, "in_process", f.prog().get("done"), "target_progress", f.target(), "date", d);
        if (s(p, "kind").equals("hw")) {
          x.putAll(o("large_subject_id", ls(p), "large_subject_name", lsName(ls(p)), "done_exercises", f.prog().get("done"),
              "next_undone", f.prog().get("undone"), "next_incorrect", f.incorrect(), "incorrect_in_pack", f.incorrect()));
          hw.add(x);
        } else {
          // A curriculum entry shows its first open lesson, or null when every lesson is done.
          JsonObject sub = c == null ? null : subjects.get(n(cat(c), "subject", 0));
          x.putAll(o("pack_id", id(p), "done_lessons", f.done(), "lesson", c == null ? null : o("large_subject_id", ls(p),
              "large_subject_name", lsName(ls(p)), "subject_name", s(sub, "name"), "category_name", s(cat(c), "title"),
              "id", id(c), "name", s(c, "title"), "thumbnail", "", "video_id", s(c, "video"), "status", 0)));
          cur.add(x);
        }
      }
      out.add(o("date", d, "shukudai_packs", hw, "curriculum_packs", cur));
    });
    return o("pack_data", out);
  }

  Object first(Req r, M m) {
    String id = r.p("pack_id"), lid = r.p("lesson_id");
    // pack_id may name a member pack, a skill as "ls-index" (the ids skills writes), or, if digits
    // that are no pack, a category id.
    JsonObject p = id.matches("\\d+") ? m.packs.get(Integer.parseInt(id)) : null;
    String[] sk = id.split("-");
    List<String> names = sk.length == 2 ? strs(seed.getAsJsonObject("skills"), sk[0]) : List.of();
    // The skill index must be inside that large subject's name list; otherwise skill stays null.
    String skill = sk.length == 2 && sk[1].matches("\\d+") && Integer.parseInt(sk[1]) < names.size() ? names.get(Integer.parseInt(sk[1])) : null;
    JsonObject cat = p == null && skill == null && id.matches("\\d+") ? cats.get(Integer.parseInt(id)) : null;
    if (p == null && skill == null && cat == null) throw new Fail(404, "no pack, skill or category " + id);
    // Each source gets its own context, P, S or C plus the id, so drill answers stay apart from
    // lesson and pack answers.
    String ctx = p != null ? "P" + id : skill != null ? "S" + id : "C" + id;
    List<JsonObject> pool = p != null ? exs(p) : skill != null ? exercises.values().stream().filter(x -> s(x, "skill").equals(skill) && s(x, "ls").equals(sk[0])).toList()
        : lessonsIn(cat).stream().flatMap(l -> objs(l, "ex").stream()).toList();
    // Outside packs, the array maps status to sort rank (0 unanswered to 0, 2 wrong to 1, 1 right
    // to 2), and at most num_exercise exercises are taken, 5 by default.
    List<JsonObject> list;
    if (p != null) {
      // A pack run takes the exercises with no answer in the pack context, or with "incorrect"
      // those last answered wrong, limited to lesson_id when one is sent.
      int want = r.p("pack_list_type").equals("incorrect") ? 2 : 0;
      list = pool.stream().filter(x -> (lid.isEmpty() || s(x, "lesson").equals(lid)) && st(m, ctx, id(x)) == want).toList();
    } else  // a drill: unanswered first, then wrong, then right
      list = pool.stream().sorted(Comparator.comparingInt(x -> new int[] {0, 2, 1}[st(m, "*", id(x))])).limit(r.i("num_exercise", 5)).toList();
    return start(r, m, id, ctx, list);
  }

  Object start(Req r, M m, String id, String ctx, List<JsonObject> list) {
    // An empty list fails with code 204 and leaves any earlier run in place. Otherwise the new run
    // replaces it, and the first exercise is replied as 1 of n.
    if (list.isEmpty()) throw new Fail(204, "no exercise left");
    m.run = j("pack", id, "ctx", ctx, "list", list.stream().map(State::id).toList());
    return exDto(r, m, list.get(0), 1, list.size());
  }

  Map<String, Object> page(List<JsonObject> all, Req r, BiFunction<JsonObject, Integer, Object> f) {
    // per_page defaults to 20 and page to 1, both at least 1. 45 items give next_page 2, then 3,
    // then -1 on the last page.
    int per = Math.max(1, r.i("per_page", 20)), page = Math.max(1, r.i("page", 1));
    return o("data", all.stream().skip((long) (page - 1) * per).limit(per).map(x -> f.apply(x, page)).toList(),
        "pagination", o("current_page", page, "next_page", all.size() > page * per ? page + 1 : -1));
  }

  // ---------------------------------------------------------------- schedule and notices

  Object schedule(Req r, M m) {
    boolean live = r.p("is_live").equals("true");
    LocalDate t = LocalDate.now();
    LocalDateTime now = LocalDateTime.now();
    TreeMap<LocalDate, List<Object>> by = new TreeMap<>();
    for (JsonObject x : objs(seed, "streams")) {
      // A stream's day is an offset from today, and from and to are times of that day.
      LocalDate d = t.plusDays(n(x, "day", 0));
      LocalDateTime a = d.atTime(LocalTime.parse(s(x, "from"))), b = d.atTime(LocalTime.parse(s(x, "to")));
      int status = now.isBefore(a) ? 2 : now.isBefore(b) ? 1 : 0;  // as the app reads live_status: 0 after the stream, 1 on air
      // is_live true drops streams that have already ended.
      if (live && status == 0) continue;
      int ls = ls(x);
      // The newest active homework pack in the stream's large subject supplies exercise_num, read
      // in its P context.
      JsonObject hw = packs(m, "hw", ls, "active").stream().findFirst().orElse(null);
      // One URL serves both during and after the stream; after=1 makes html render the ended text.
      // schedule_id is the stream's 1-based seed position, which next-exercise reads back.
      String url = r.base() + "page/live/" + id(x);
      by.computeIfAbsent(d, k -> new ArrayList<>()).add(o("start_at", a.format(DT), "end_at", b.format(DT), "icon_text", s(x, "icon_text"),
          "subtitle", s(x, "subtitle"), "title", s(x, "title"), "thumbnail", "", "in_stream_redirect_url", url, "after_stream_redirect_url", url + "?after=1",
          "open_with", n(x, "open_with", 1), "exercise_num", hw == null ? null : prog(m, "P" + id(hw), exs(hw)), "live_status", status,
          "large_subject_id", ls, "hw_large_subject_id", hw == null ? 0 : ls, "schedule_id", objs(seed, "streams").indexOf(x) + 1, "system_id", n(x, "system_id", 1), "is_today", d.equals(t)));
    }
    List<Object> cur = new ArrayList<>();
    // For each large subject 1 to 3, the lesson with the latest activity stamp becomes
    // current_lesson; large subjects never touched are left out.
    for (int ls = 1; ls <= 3; ls++) {
      int L = ls;
      lessons.values().stream().filter(l -> ls(l) == L && m.touched.containsKey(id(l))).max(Comparator.comparingLong(l -> m.touched.get(id(l))))
          .ifPresent(l -> {
            JsonObject c = cat(l), sub = sub(c);
            cur.add(o("large_subject_id", L, "large_subject_name", lsName(L), "subject_id", nid(sub), "subject_name", s(sub, "name"),
                "lesson_category_id", nid(c), "lesson_category_name", s(c, "title"), "lesson_id", id(l), "lesson_name", s(l, "title"),
                "video_id", s(l, "video")));
          });
    }
    // Days are sorted as dates and labelled MM/dd.
    return o("schedule_data", by.entrySet().stream().map(e -> o("date", e.getKey().format(MD), "is_today", e.getKey().equals(t), "live_stream", e.getValue())).toList(),
        "current_lesson", cur);
  }

  /** Published notices (publication day not after today), newest first. */
  Stream<JsonObject> notices() {
    // day is an offset from today: 0 is today, -3 is three days ago, and positive ones are not yet
    // published. Sorting by -day puts today first.
    return objs(seed, "notices").stream().filter(x -> n(x, "day", 0) <= 0).sorted(Comparator.comparingInt((JsonObject x) -> -n(x, "day", 0)));
  }

  JsonObject notice(int id) { return need(notices().filter(x -> nid(x) == id).findFirst().orElse(null), "notice " + id); }

  Map<String, Object> notice(M m, JsonObject x) {
    // date_send is today shifted by the notice's day offset, at 10:00:00.
    return o("id", nid(x), "title", s(x, "title"), "content", s(x, "content"), "date_send", LocalDate.now().plusDays(n(x, "day", 0)) + " 10:00:00",
        "image_url", s(x, "image_url"), "link", s(x, "link"), "is_read", m.read.contains(nid(x)) ? 1 : 0);
  }

  // ---------------------------------------------------------------- pages

  Object html(Req r) {
    // Paths are page/ex/<id>, page/word/<id>, page/live/<id> and web/teacher-info; the teacher
    // page lists each stream's subtitle and title.
    String[] a = r.path().split("/");
    if (a[0].equals("web")) return Pages.teachers(objs(seed, "streams").stream().map(st -> s(st, "subtitle") + " (" + s(st, "title") + ")").toList());
    JsonObject x = a.length == 3 ? exercises.get(a[2]) : null, v = a.length == 3 ? vocabs.get(a[2]) : null;
    // Exercise pages pass an empty vocab id, so the page sends no word fields, while word pages
    // pass the vocab id.
    if (a[1].equals("ex") && x != null) return Pages.question(s(lessons.get(s(x, "lesson")), "title"), s(x, "q"), strs(x, "c"), s(x, "a"), "");
    if (a[1].equals("word") && v != null) return Pages.question(s(v, "word"), s(v, "word"), strs(v, "c"), s(v, "a"), id(v));
    if (a[1].equals("live") && a.length == 3)
      for (JsonObject st : objs(seed, "streams")) if (id(st).equals(a[2])) return Pages.live(s(st, "title"), s(st, "subtitle"), r.q().containsKey("after"));
    throw new Fail(404, "no page " + r.path(), true);
  }

  /** The video service: a lesson's video lasts to its last chapter's end, a chapter's extra video (type 1) its own span. */
  Map<String, Object> video(String id) {
    for (JsonObject l : lessons.values()) {
      int end = 0;
      // Chapter start and end are numbers stored as text, and durations are their difference times
      // 1000: a chapter from 30 to 90 gives 60000.
      for (JsonElement e : l.has("chapters") ? l.getAsJsonArray("chapters") : new JsonArray()) {
        JsonArray c = e.getAsJsonArray();
        int from = Integer.parseInt(c.get(3).getAsString()), to = Integer.parseInt(c.get(4).getAsString());
        // A type 1 chapter matching by its own id answers at once, ahead of later lessons. A
        // lesson's video lasts to the largest chapter end, and without chapters it has duration 0.
        if (c.get(2).getAsInt() == 1 && c.get(0).getAsString().equals(id)) return o("id", id, "name", c.get(1).getAsString(), "duration", (to - from) * 1000);
        end = Math.max(end, to);
      }
      if (s(l, "video").equals(id)) return o("id", id, "name", s(l, "title"), "duration", end * 1000);
    }
    throw new Fail(404, "no video " + id, true);
  }

  // ---------------------------------------------------------------- helpers

  List<JsonObject> schools(String list, Req r) {
    String pref = r.p("pref_id"), name = r.p("name");
    // pref_id filters exactly, and name matches as a substring of any of the four name fields.
    return objs(seed, list).stream().filter(x -> (pref.isEmpty() || s(x, "pref_id").equals(pref))
        && (name.isEmpty() || Stream.of("name", "short_name", "kana_name", "hira_name").anyMatch(k -> s(x, k).contains(name)))).toList();
  }

  /**
   * Matches by the id's text and gives null when nothing matches.
   */
  JsonObject find(String list, String id) { return objs(seed, list).stream().filter(x -> id(x).equals(id)).findFirst().orElse(null); }

  /** A given id must name a row of the list, under the given parent when both are given. */
  void check(String id, String list, String key, String parent) {
    // An empty id passes, which makes each checked field optional.
    if (id.isEmpty()) return;
    JsonObject x = find(list, id);
    if (x == null) throw new Fail(422, list + " has no id " + id);
    // The parent is checked only when a key is given and the parent is not empty.
    if (key != null && !parent.isEmpty() && !s(x, key).equals(parent)) throw new Fail(422, list + " " + id + " is not under " + key + " " + parent);
  }

  static void bounds(Req r, String k, int lo, int hi) {
    // An absent value reads as lo and passes.
    int v = r.i(k, lo);
    if (v < lo || v > hi) throw new Fail(422, k + " must be " + lo + ".." + hi);
  }

  /**
   * Only non-empty values are stored, as text, so an empty value leaves the stored one as it was.
   */
  static void set(M m, Req r, String... keys) { for (String k : keys) if (!r.p(k).isEmpty()) m.p.addProperty(k, r.p(k)); }

  static int lsOf(Req r, String k) {
    int ls = r.i(k, 0);
    // 0 is allowed and means no large-subject filter.
    if (ls < 0 || ls > 3) throw new Fail(422, k + " must be 1, 2 or 3");
    return ls;
  }

  static LocalDate date(String v, LocalDate d) {
    try {
      // Keeps the first 10 characters and turns / into -, so a value shaped yyyy/MM/dd HH:mm reads
      // as its day. Anything else that does not parse fails with 422.
      return v.isBlank() ? d : LocalDate.parse((v.length() > 10 ? v.substring(0, 10) : v).replace('/', '-'));
    } catch (RuntimeException e) {
      throw new Fail(422, "not a yyyy-MM-dd date: " + v);
    }
  }

  static <T> T need(T v, String what) {
    if (v == null) throw new Fail(404, "no " + what);
    return v;
  }

  static JsonObject j(Object... kv) { return G.toJsonTree(o(kv)).getAsJsonObject(); }

  /**
   * Keys and values alternate and go into an insertion-ordered map, so reply fields keep the
   * written order; each key must be a String.
   */
  static Map<String, Object> o(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static List<JsonObject> objs(JsonObject o, String k) {
    List<JsonObject> l = new ArrayList<>();
    // A missing key or a value that is not an array gives an empty list, and elements that are not
    // objects are skipped.
    if (o != null && o.get(k) instanceof JsonArray a) for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
    return l;
  }

  static List<String> strs(JsonObject o, String k) {
    List<String> l = new ArrayList<>();
    if (o != null && o.get(k) instanceof JsonArray a) for (JsonElement e : a) l.add(e.getAsString());
    return l;
  }

  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    // Missing keys and JSON null become "", primitives their text, and objects or arrays their
    // JSON text, so s never returns null.
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static String id(JsonObject o) { return s(o, "id"); }

  JsonObject cat(JsonObject l) { return cats.get(n(l, "cat", 0)); }

  JsonObject sub(JsonObject c) { return subjects.get(n(c, "subject", 0)); }

  static int nid(JsonObject o) { return n(o, "id", 0); }

  static int ls(JsonObject o) { return n(o, "ls", 0); }

  static int n(JsonObject o, String k, int d) { return num(s(o, k), k, d); }

  static int num(String v, String k, int d) {
    try {
      // Parses as a double, then cuts to int, so "3.0" and "3.9" both give 3.
      return v.isBlank() ? d : (int) Double.parseDouble(v.trim());
    } catch (NumberFormatException e) {
      throw new Fail(422, k + " must be a number");
    }
  }

  /**
   * 32 hex characters from a random UUID with the dashes removed.
   */
  static String rnd() { return UUID.randomUUID().toString().replace("-", ""); }

  static String sha(String s) {
    try {
      StringBuilder b = new StringBuilder();
      // Each digest byte becomes two lower-case hex digits, 64 characters in all.
      for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
      return b.toString();
    } catch (java.security.NoSuchAlgorithmException e) {
      // SHA-256 is required on every Java platform, so this branch is not expected to run.
      throw new IllegalStateException(e);
    }
  }
}
