package app.profilesetup;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import jp.co.benesse.stlike.R;
import notice.NoticeMarker;

public final class RankClickListener implements View.OnClickListener {
    // Selects which button this listener handles (rank and school year choices)
    public final int type;
    public final SetupProfileFragment fragment;

    public RankClickListener(SetupProfileFragment setupProfileFragment, int i) {
        this.type = i;
        this.fragment = setupProfileFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        SetupProfileFragment setupProfileFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                new NoticeMarker().e(new HighSchoolSelectListener(setupProfileFragment), setupProfileFragment.U2(), setupProfileFragment.getContext(), false);
                return;
            case 1:
                int i3 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.clearSchoolFocus();
                setupProfileFragment.updateErrorState();
                ph.h_2.e(view, "");
                view.setSelected(true);
                view.setEnabled(true);
                new Handler(Looper.getMainLooper()).postDelayed(new PendingSpinnerTask(setupProfileFragment, 2), 100L);
                return;
            case 2:
                int i4 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.mathRank = 1;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathUnknownRank)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 3:
                int i5 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.mathRank = 3;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathUnknownRank)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 4:
                int i6 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.mathRank = 5;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMathUnknownRank)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 5:
                int i7 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.englishRank = 2;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishUnknownRank)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 6:
                int i8 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.englishRank = 4;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishUnknownRank)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 7:
                int i9 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.englishRank = 6;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvEnglishRank100)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 8:
                int i10 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.japaneseRank = 2;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpUnknownRank)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 9:
                int i11 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.japaneseRank = 4;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpUnknownRank)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 10:
                int i12 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.japaneseRank = 6;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvJpRank100)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 11:
                int i13 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.schoolYear = 8;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearSix)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 12:
                int i14 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.schoolYear = 1;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearSix)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            case 13:
                int i15 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.schoolYear = 3;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearSix)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
            default:
                int i16 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.schoolYear = 5;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvYearSix)).setSelected(false);
                android.support.v4.media.a_2.n(setupProfileFragment, (TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister));
                return;
        }
    }
}
