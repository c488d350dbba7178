/*
 * Handles clicks on the profile-edit screen by switching on a kind code; kind 1 validates the
 * whole form and submits it. Kinds 3 to 16 store a fixed value in one of the fragment's rank or
 * year fields. Kinds 0 and 2 mark the tapped view and schedule a DelayedRunnable 100 ms later, and
 * the default selects notice option 0. Kind 1 sanitizes three codes and requires a matching high
 * school. With no university prefecture it sends the profile at once; otherwise it first checks
 * the university name and the speciality. Sending builds a JSON body from fragment fields and runs
 * updateUser through RequestExecutor with an UpdateProfileCallback. Checked exceptions raised
 * while building the JSON are rethrown unchecked through sneakyThrow.
 */
package app.profile.edit;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.OutlineHelpers;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;

import app.api.RestClient;
import checks.NullChecks;
import http.JsonMedia;
import http.MediaTypes;
import http.RequestPayload;
import jp.calsazo.koremana.model.SchoolDTO;
import jp.co.benesse.stlike.R;
import request.RequestExecutor;
import presenter.SchoolSelectionCallback;
import presenter.UpdateProfileCallback;
import text.StringReplacer;

import org.json.JSONObject;

public final class SearchButtonClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch and is fixed at construction. Values above 16 reach the default
     * branch, which selects notice option 0.
     */
    public final int kind;
    /**
     * Shared fragment that holds the form state (codes, ranks, year, school lists) that every
     * branch reads or updates.
     */
    public final ChangeProfileFragment fragment;

    public SearchButtonClickListener(ChangeProfileFragment changeProfileFragment, int i) {
        this.kind = i;
        this.fragment = changeProfileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The try covers every branch so that JSONException from json.put, a checked exception,
        // can leave onClick through sneakyThrow without being declared.
        try {
            Handler handler;
            Runnable delayedRunnable;
            Handler handler2;
            ChangeProfileFragment fragment = this.fragment;
            switch (this.kind) {
                case 0: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    NullChecks.checkValue(view, "");
                    view.setSelected(true);
                    view.setEnabled(true);
                    handler = new Handler(Looper.getMainLooper());
                    // DelayedRunnable kind 0 is used here, kind 1 in case 2, and kind 2 in
                    // OptionClickListener; the kind number is all that selects its behaviour.
                    delayedRunnable = new DelayedRunnable(fragment, 0);
                    handler.postDelayed(delayedRunnable, 100L);
                    return;
                }
                case 1: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.updateErrorVisibility();
                    // Each code is passed through sanitizeValue and written back before any check
                    // reads it, so the checks and the JSON payload below both see the sanitized
                    // values.
                    fragment.universityCode = fragment.sanitizeValue(fragment.universityCode);
                    fragment.specialityCode = fragment.sanitizeValue(fragment.specialityCode);
                    fragment.universityPrefectureCode = fragment.sanitizeValue(fragment.universityPrefectureCode);
                    ArrayList<SchoolDTO> highSchools = fragment.highSchools;
                    // The high school passes only if the typed text matches a name in highSchools
                    // (findSchoolName returns a non-empty string) and highSchoolCode is non-empty.
                    // Failing either check puts an error border on the field, shows its message
                    // and returns without sending.
                    if ((fragment.findSchoolName(((AutoCompleteTextView) fragment.findCachedView(R.id.edtHighSchoolName)).getText().toString(), highSchools).length() == 0) || (fragment.highSchoolCode.length() == 0)) {
                        ((AutoCompleteTextView) fragment.findCachedView(R.id.edtHighSchoolName)).setBackgroundResource(R.drawable.layout__4_radius_stroke_error);
                        ((TextView) fragment.findCachedView(R.id.tvErrorHighSchoolName)).setVisibility(View.VISIBLE);
                        return;
                    }
                    String universityPrefectureCode = fragment.universityPrefectureCode;
                    // A null or empty universityPrefectureCode skips the university and speciality
                    // checks entirely, and the profile is sent straight away with whatever
                    // university and speciality codes are set.
                    if (!((universityPrefectureCode == null ? "" : universityPrefectureCode).length() > 0)) {
                        SchoolSelectionCallback presenter = fragment.schoolPresenter;
                        // With no presenter attached nothing is sent and no error is shown; the
                        // click simply returns.
                        if (presenter != null) {
                            String prefectureId = fragment.highSchoolPrefectureCode;
                            String highSchoolId = fragment.highSchoolCode;
                            // The year and the three ranks go out as decimal strings; for example,
                            // mathRank 4 becomes "4".
                            String yearLevelId = String.valueOf(fragment.yearIndex);
                            String rankId = String.valueOf(fragment.mathRank);
                            String requestUniversityId = fragment.universityCode;
                            String specialityId = fragment.specialityCode;
                            String prefectureRequestId = fragment.universityPrefectureCode;
                            String rankEnId = String.valueOf(fragment.englishRank);
                            String rankJpId = String.valueOf(fragment.japaneseRank);
                            // Only these six values are checked for null. requestUniversityId,
                            // specialityId and prefectureRequestId are not checked and go to the
                            // payload as they are.
                            NullChecks.checkParameter(prefectureId, "");
                            NullChecks.checkParameter(highSchoolId, "");
                            NullChecks.checkParameter(yearLevelId, "");
                            NullChecks.checkParameter(rankId, "");
                            NullChecks.checkParameter(rankEnId, "");
                            NullChecks.checkParameter(rankJpId, "");
                            JSONObject json = new JSONObject();
                            json.put("prefecture_id", prefectureId);
                            json.put("high_school_id", highSchoolId);
                            json.put("year_level_id", yearLevelId);
                            json.put("rank_id", rankId);
                            json.put("request_university_id", requestUniversityId);
                            // speciality_id is added only when it is non-null and not blank, so
                            // the key is left out rather than sent empty.
                            if (specialityId != null && !StringReplacer.isBlank(specialityId)) {
                                json.put("speciality_id", specialityId);
                            }
                            json.put("prefecture_request_id", prefectureRequestId);
                            json.put("rank_en_id", rankEnId);
                            json.put("rank_jp_id", rankJpId);
                            JsonMedia.Companion jsonMedia = JsonMedia.Companion;
                            String jsonString = json.toString();
                            NullChecks.checkValue(jsonString, "json.toString()");
                            // The JSON text becomes the request body, with the content type
                            // application/json; charset=utf-8.
                            RequestPayload body = OutlineHelpers.createJsonBody(MediaTypes.Companion, "application/json; charset=utf-8", jsonMedia, jsonString);
                            boolean debugMode = RestClient.debugMode;
                            // The updateUser call is run by RequestExecutor against the presenter.
                            // UpdateProfileCallback, built on the same presenter, receives the
                            // result. onClick returns without waiting for the response.
                            RequestExecutor.RequestRunner.execute(presenter, RestClient.RestServiceFactory.createService(false, null, null, 7).updateUser(body), new UpdateProfileCallback(presenter));
                            return;
                        }
                        return;
                    }
                    ArrayList<SchoolDTO> universities = fragment.universities;
                    String universityCode = fragment.universityCode;
                    // Once a prefecture is set, a university code is required, and null counts as
                    // empty. If it is missing, control falls through to the university error at
                    // the end of this case.
                    if (!((universityCode == null ? "" : universityCode).length() == 0)) {
                        // The typed university name must also match an entry in universities. A
                        // mismatch falls through to the same university error as a missing code.
                        if (!(fragment.findSchoolName(((AutoCompleteTextView) fragment.findCachedView(R.id.edtUniversityName)).getText().toString(), universities).length() == 0)) {
                            String specialityCode = fragment.specialityCode;
                            // A speciality code is needed only when hasSpecialities is true. For
                            // example, an empty specialityCode with hasSpecialities false still
                            // sends, but the same code with hasSpecialities true shows the
                            // speciality error below.
                            if (!((specialityCode != null ? specialityCode : "").length() == 0) || !fragment.hasSpecialities) {
                                SchoolSelectionCallback presenter = fragment.schoolPresenter;
                                if (presenter != null) {
                                    // Builds the same payload as the no-prefecture branch above,
                                    // so any change to the request body has to be made in both
                                    // places.
                                    String prefectureId = fragment.highSchoolPrefectureCode;
                                    String highSchoolId = fragment.highSchoolCode;
                                    String yearLevelId = String.valueOf(fragment.yearIndex);
                                    String rankId = String.valueOf(fragment.mathRank);
                                    String requestUniversityId = fragment.universityCode;
                                    String specialityId = fragment.specialityCode;
                                    String prefectureRequestId = fragment.universityPrefectureCode;
                                    String rankEnId = String.valueOf(fragment.englishRank);
                                    String rankJpId = String.valueOf(fragment.japaneseRank);
                                    NullChecks.checkParameter(prefectureId, "");
                                    NullChecks.checkParameter(highSchoolId, "");
                                    NullChecks.checkParameter(yearLevelId, "");
                                    NullChecks.checkParameter(rankId, "");
                                    NullChecks.checkParameter(rankEnId, "");
                                    NullChecks.checkParameter(rankJpId, "");
                                    JSONObject json = new JSONObject();
                                    json.put("prefecture_id", prefectureId);
                                    json.put("high_school_id", highSchoolId);
                                    json.put("year_level_id", yearLevelId);
                                    json.put("rank_id", rankId);
                                    json.put("request_university_id", requestUniversityId);
                                    if (specialityId != null && !StringReplacer.isBlank(specialityId)) {
                                        json.put("speciality_id", specialityId);
                                    }
                                    json.put("prefecture_request_id", prefectureRequestId);
                                    json.put("rank_en_id", rankEnId);
                                    json.put("rank_jp_id", rankJpId);
                                    JsonMedia.Companion jsonMedia = JsonMedia.Companion;
                                    String jsonString = json.toString();
                                    NullChecks.checkValue(jsonString, "json.toString()");
                                    RequestPayload body = OutlineHelpers.createJsonBody(MediaTypes.Companion, "application/json; charset=utf-8", jsonMedia, jsonString);
                                    boolean debugMode = RestClient.debugMode;
                                    RequestExecutor.RequestRunner.execute(presenter, RestClient.RestServiceFactory.createService(false, null, null, 7).updateUser(body), new UpdateProfileCallback(presenter));
                                    return;
                                }
                                return;
                            }
                            ((TextView) fragment.findCachedView(R.id.tvErrorSpeciality)).setVisibility(View.VISIBLE);
                            ((TextView) fragment.findCachedView(R.id.tvSpeciality)).setBackgroundResource(R.drawable.layout__4_radius_stroke_error);
                            return;
                        }
                    }
                    ((TextView) fragment.findCachedView(R.id.tvErrorUniversityName)).setVisibility(View.VISIBLE);
                    ((AutoCompleteTextView) fragment.findCachedView(R.id.edtUniversityName)).setBackgroundResource(R.drawable.layout__4_radius_stroke_error);
                    ((AutoCompleteTextView) fragment.findCachedView(R.id.edtUniversityName)).getText().clear();
                    TextView textView = (TextView) fragment.findCachedView(R.id.tvSpeciality);
                    NullChecks.checkValue(textView, "tvSpeciality");
                    textView.setEnabled(false);
                    return;
                }
                case 2: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    ((TextView) fragment.findCachedView(R.id.tvErrorSpeciality)).setVisibility(View.GONE);
                    view.setBackgroundResource(R.drawable.background__spinner);
                    view.setSelected(true);
                    handler2 = new Handler(Looper.getMainLooper());
                    // DelayedRunnable kind 1 runs on the main thread 100 ms after this click
                    // returns.
                    handler2.postDelayed(new DelayedRunnable(fragment, 1), 100L);
                    return;
                }
                case 3: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    // Math rank cases 3 to 5 set 2, 4 and 6; Japanese cases 11 to 13 and English
                    // cases 14 to 16 use the same even values.
                    fragment.mathRank = 2;
                    fragment.setMathRankSelection(2);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 4: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.mathRank = 4;
                    fragment.setMathRankSelection(4);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 5: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.mathRank = 6;
                    fragment.setMathRankSelection(6);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 6: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    // Year cases 6 to 10 map to yearIndex 7, 9, 2, 4 and 6, not in case order.
                    fragment.yearIndex = 7;
                    fragment.setYearSelection(7);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 7: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.yearIndex = 9;
                    fragment.setYearSelection(9);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 8: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.yearIndex = 2;
                    fragment.setYearSelection(2);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 9: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.yearIndex = 4;
                    fragment.setYearSelection(4);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 10: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.yearIndex = 6;
                    fragment.setYearSelection(6);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 11: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.japaneseRank = 2;
                    fragment.setJapaneseRankSelection(2);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 12: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.japaneseRank = 4;
                    fragment.setJapaneseRankSelection(4);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 13: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.japaneseRank = 6;
                    fragment.setJapaneseRankSelection(6);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 14: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.englishRank = 2;
                    fragment.setEnglishRankSelection(2);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 15: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.englishRank = 4;
                    fragment.setEnglishRankSelection(4);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                case 16: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    fragment.englishRank = 6;
                    fragment.setEnglishRankSelection(6);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
                default: {
                    int noSelection = ChangeProfileFragment.NO_SELECTION;
                    NullChecks.checkParameter(fragment, "");
                    // Unknown kinds select notice option 0, while OptionClickListener's default
                    // selects 1.
                    fragment.setNoticeSelection(0);
                    fragment.updateErrorVisibility();
                    fragment.clearFieldFocus();
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable is rethrown unchanged, whether checked or not. sneakyThrow's return
            // type only lets this be written as a throw statement.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as it is
        // and the method never returns normally.
        throw (T) thrown;
    }
}
