package stubserver;

import com.google.gson.Gson;
import java.util.List;

/** The plain HTML pages the app's WebViews load: exercise and word questions, live streams and the teacher page. */
final class Pages {
  private static final Gson G = new Gson();

  static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

  static String head(String title) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
        + "</title></head><body><h3>" + esc(title) + "</h3>";
  }

  /**
   * A question with one button per choice (ids c1, c2, ... and notsure). A tap sends the answer JSON
   * (keys: see StubServer) through window.Android.submitAnswer; tapping the question reads it aloud.
   */
  static String question(String title, String question, List<String> choices, String answer, String vocabId) {
    StringBuilder b = new StringBuilder(head(title)).append("<p id=\"q\" onclick=\"speak()\">").append(esc(question)).append("</p>");
    for (int i = 1; i <= choices.size(); i++)
      b.append("<p><button id=\"c").append(i).append("\" onclick=\"send('").append(i).append("')\">").append(esc(choices.get(i - 1))).append("</button></p>");
    return b.append("<p><button id=\"notsure\" onclick=\"send('notsure')\">わからない</button></p><script>\n")
        .append("var t0 = Date.now(), A = ").append(G.toJson(answer)).append(", V = ").append(vocabId.isEmpty() ? "[]" : G.toJson(List.of(vocabId)))
        .append(", W = ").append(G.toJson(vocabId.isEmpty() ? "" : title)).append(";\n")
        .append("function send(i) {\n  window.Android.submitAnswer(JSON.stringify({ans_id: i, correct: i == A ? 1 : 0, type: 1, elapsed_time_exactly: Date.now() - t0,\n")
        .append("    vocab_name: W, vocab_ids: V, vocab_tapped: V.map(function () { return false; }), explanation_ids: [], explanation_tapped: []}));\n}\n")
        .append("function speak() { if (window.Android && window.Android.postText) window.Android.postText(document.getElementById('q').innerText); }\n")
        .append("function finishSpeech() {}\n</script></body></html>").toString();
  }

  /** The teacher page: one row per teacher and what they teach. */
  static String teachers(List<String> rows) {
    StringBuilder b = new StringBuilder(head("先生について")).append("<ul>");
    for (String row : rows) b.append("<li>").append(esc(row)).append("</li>");
    return b.append("</ul></body></html>").toString();
  }

  static String live(String title, String subtitle, boolean after) {
    return head(title) + "<p>" + esc(subtitle) + "</p><p>" + (after ? "配信は終了しました。" : "ライブ配信のページです。") + "</p></body></html>";
  }
}
