/*
 * Stand-in for the app's backend and for its outside sign-in ("SSO") and "SC" services, for tests and
 * local runs. Plain JDK HTTP server on 127.0.0.1; state in memory, seeded from the class-path resource
 * /stubserver/seed.json; every reply is computed from the request and that state.
 *
 * Run: StubServer.start(port) (0 = any free port), baseUrl(), stop(); or main(), which listens on the
 * port in system property stub.server.port (default 8089) and blocks.
 *
 * App API (ApiService's relative paths, e.g. api/v5/version):
 * - Reply: HTTP 200 with {"data": ..., "code": C, "message": M}. C is 200, or: 401 missing, unknown or
 *   revoked access token (the app's "login expired" path); 403 trial period over; 404 unknown id;
 *   422 invalid field; 409 state conflict; 204 nothing left to serve. An unknown path (with a valid
 *   token) is HTTP 404.
 * - Every call but api/v5/version and api/v6/auth/register needs "Authorization: Bearer <access_token>".
 * - POST api/v6/auth/register {session_id?, member_id?, member_type?}: the sign-in session (body
 *   session_id, or a session id or access token as the Bearer) picks the member; member_id may name it
 *   or a member linked to it. Replies UserDTO with a new access_token (plus account_type 1 = trial, email).
 * - Bodies the app's code leaves open, as read here: first-exercise {type, pack_id, pack_list_type
 *   "next"|"incorrect", lesson_id?, num_exercise?} where pack_id names a pack, a skill id (from
 *   pack/skill/list) or a category id (drills); measure-exercise {pack_id}; schedule/next-exercise
 *   {type 1 next or 0 answered wrong, schedule_id (the schedule row's, 1.. in seed order)}: its subject's active homework;
 *   user/course {current_course_id, current_course_en_id, current_course_jp_id}; user/year_school
 *   {year_level_id, prefecture_id, high_school_id} (also dates them: user/new_year_school answers true while
 *   that date, seeded as year_school_at, is before this school year's April 1); user/rank {rank_id?,
 *   rank_en_id?, rank_jp_id?} (0 unknown, 1..5); register_member {member_id, password?} to link a
 *   member (the link is active once that member has signed in here, else waiting), or {last_name, first_name,
 *   email, birthday (yyyyMMdd, may be blank), post_code, address_code, address} (the member info: registered);
 *   connected-app/register {user_key}; review {rating, comment, type?, visit_store?} (review/popup replies
 *   {status 1} until the member has sent one, then {status 0}); pack/user
 *   {title, large_subjects_id, lesson_ids, start_at?, end_at?}; lesson/time_watching {lesson_id, time};
 *   user/push_token {push_token} (kept on the member, sent back in the user).
 *   lesson_ids: JSON object (keys), JSON array or comma list of lesson ids or titles. Dates yyyy-MM-dd
 *   (yyyy/MM/dd taken too; regular tests reply theirs as yyyy/MM/dd, with measure 1 until measured).
 * - An answer post replies with the next exercise, or with data null when the lesson or run is over. A pack
 *   answer with pack_id "" belongs to the run the member last started (pack, skill or drill). lesson/exercise_results
 *   takes a pack id the member has as its lesson_id too (the pack's exercises, as answered in that pack).
 * - Keys for models the app lacks: PrefecturesDTO {id, name}; CategoryDTO {id, title, name, subject_id,
 *   next_id, lesson_done, lesson_total}; RangeChoiceLessonDTO {category_id, category_name, lesson_id,
 *   lesson_name, subject_id, subject_name}; ChapterDTO {id, title, type, time_start, time_end};
 *   PaginationDTO {current_page, next_page (-1 = last)}; AuthMemberDTO {member_id, type}; AiPackDTO
 *   {id, title, range_date, remaining_days, exercise_num, ranking {rank, total_people}}; NoticeListDTO
 *   {data: [NoticeDTO + is_read], next_page_url}; AddressResponse {post_code, addresses: [{address_code,
 *   address_name}]}. exercise_num also carries remain_exercise, next_count and pending.
 *
 * Sign-in service (point the app's settings here; form fields as in ApiService):
 *   POST /sso/password {user_name, user_password, app_id, create_session}, POST /sso/session
 *   {sessionid, app_id}, POST /sso/authid {sessionid, authid, app_id}. Reply BenesseLoginDTO:
 *   result "OK"|"NG", resultcode, loginid/userid (the login id), authid, onetimeid, session:
 *   [{secure, name "sessionid", id}, {secure, name "X-LOCAL-APP-HTTPS-KEY", id}].
 * SC service (header X-LOCAL-APP-HTTPS-KEY from a sign-in; a missing or unknown key is HTTP 401):
 *   POST /sc/email-status (kjTorokuZumiFlag "1" once the member info is registered), POST /sc/register {email},
 *   POST /sc/link {member_id}, POST /sc/request
 *   {mailMagazineSendStatus "0"|"1" and/or deleteMemberId}, GET /sc/connected.
 *
 * Pages (absolute URLs in exercise content and word content, built from the request's Host):
 *   /page/ex/{exercise id}, /page/word/{word id}, /page/live/{stream id}; /web/teacher-info (the teachers of the
 *   live streams, for the about-teacher screen, on the API base). Each answer button calls
 *   window.Android.submitAnswer(JSON) with SubmitAnswer's keys: ans_id (choice number "1".."n", or
 *   "notsure"), correct (1|0), type (1 = a chosen answer), elapsed_time_exactly (ms), vocab_name,
 *   vocab_ids, vocab_tapped (word pages), explanation_ids, explanation_tapped. Tapping the question
 *   calls Android.postText(text); finishSpeech() is defined. The server re-checks every answer.
 * Video service (the player SDK stand-in's catalog asks it): GET /playback/v1/accounts/{account}/videos/{id}
 *   gives {id, name, duration (ms)} for a lesson's video id or a chapter's extra video (chapter id); else HTTP 404.
 *
 * Seeded sign-ins (seed.json, login id / password): taro@example.com / Taro2024! (linked to JK-1001),
 * JK-1001 / Juku5678, hanako@example.com / Hanako2024! (JK-1002 pending), JK-1002 / Juku9012, JK-1003 /
 * Juku3456 (a new member: no name, school or year yet), JK-1004 / Juku2345 (school and year, member info not
 * registered, JK-1003 pending), JK-1005 / Juku6789 (registered, no e-mail), and the trial member
 * trial@example.com / Trial0000.
 *
 * Not served (no job calls them): loginBenesseOneTime, refreshBenesseSession, loginBenesseSimple,
 * updateLoginHistory, updateActiveUser, postTappedLessonReview, postLessonRating,
 * getNewPackBadge, getFreeUserExpired.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The HTTP side of the stand-in backend (see the comment above). */
public final class StubServer {
  private static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private final State state = new State();
  private final HttpServer http;
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "stub-server");
    t.setDaemon(true);
    return t;
  });

  private final java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();
  private volatile long lastReply;

  private StubServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.setExecutor(pool);
  }

  public static StubServer start(int port) {
    try {
      StubServer s = new StubServer(port);
      s.http.start();
      return s;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int port() { return http.getAddress().getPort(); }

  public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** True when no request is being answered and none was answered in the last [ms] milliseconds. */
  public boolean idleFor(long ms) { return open.get() == 0 && System.currentTimeMillis() - lastReply >= ms; }

  public static void main(String[] args) throws InterruptedException {
    StubServer s = start(Integer.getInteger("stub.server.port", 8089));
    System.out.println("stub server listening at " + s.baseUrl());
    Thread.currentThread().join();
  }

  private void handle(HttpExchange x) throws IOException {
    open.incrementAndGet();
    try {
      answer(x);
    } finally {
      lastReply = System.currentTimeMillis();
      open.decrementAndGet();
    }
  }

  private void answer(HttpExchange x) throws IOException {
    int status = 200;
    String type = "application/json; charset=utf-8", out;
    try {
      URI u = x.getRequestURI();
      String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
      JsonObject b = new JsonObject();
      if (body.startsWith("{")) b = JsonParser.parseString(body).getAsJsonObject();
      else form(body).forEach(b::addProperty);
      String host = x.getRequestHeaders().getFirst("Host");
      State.Req r = new State.Req(x.getRequestMethod(), u.getPath().replaceAll("^/+|/+$", ""), "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/",
          form(u.getRawQuery()), b, x.getRequestHeaders());
      boolean api = r.path().startsWith("api/");
      try {
        synchronized (state) {  // replies may hold live state: write them out under the lock too
          Object res = state.route(r);
          if (res instanceof String html) type = "text/html; charset=utf-8";
          out = res instanceof String html ? html : G.toJson(api ? State.o("data", res, "code", 200, "message", "") : res);
        }
      } catch (State.Fail f) {
        if (api && !f.http) out = G.toJson(State.o("data", null, "code", f.code, "message", f.getMessage()));
        else {
          status = f.code;
          out = G.toJson(State.o("status", "error", "errorMessage", f.getMessage()));
        }
      }
    } catch (RuntimeException e) {  // unreadable JSON body, or a slip in the server itself
      status = e instanceof com.google.gson.JsonParseException || e instanceof IllegalStateException ? 400 : 500;
      out = G.toJson(State.o("status", "error", "errorMessage", String.valueOf(e)));
    }
    byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(status, bytes.length);
    x.getResponseBody().write(bytes);
    x.close();
  }

  private static Map<String, String> form(String s) {
    Map<String, String> m = new HashMap<>();
    if (s != null) for (String kv : s.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
    }
    return m;
  }
}
