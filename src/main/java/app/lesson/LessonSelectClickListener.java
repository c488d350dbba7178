package app.lesson;

import android.content.Context;
import android.view.View;

import collections.ListUtils;
import jp.calsazo.koremana.model.MyPackDTO;
import app.prefs.LessonTitleViews;

/**
 * Flips a pack row's selected state on click and redraws the lesson titles inside owner.layoutRoot
 * to match. When the row becomes unselected and the pack has several range lessons, it shows the
 * two captured curriculum and lesson title pairs. When it becomes selected with several lessons,
 * it lists them all. With a single lesson, both states show that lesson's category and lesson
 * name. Every title comes from the pack or from the strings captured at construction.
 */
public final class LessonSelectClickListener implements View.OnClickListener {
    public final MyPackDTO pack;
    public final Context context;
    public final PackViewHolder2 owner;
    public final String titleCurriculum1;
    public final String titleLesson1;
    public final String titleCurriculum2;
    public final String titleLesson2;

    public LessonSelectClickListener(MyPackDTO pack, Context context, PackViewHolder2 owner, String titleCurriculum1, String titleLesson1, String titleCurriculum2, String titleLesson2) {
        this.pack = pack;
        this.context = context;
        this.owner = owner;
        this.titleCurriculum1 = titleCurriculum1;
        this.titleLesson1 = titleLesson1;
        this.titleCurriculum2 = titleCurriculum2;
        this.titleLesson2 = titleLesson2;
    }

    @Override
    public final void onClick(final View view) {
        Context context;
        MyPackDTO $pack;
        PackViewHolder2 $owner;
        String $titleCurriculum1;
        String $titleLesson1;
        String $titleCurriculum2;
        String $titleLesson2;
        $pack = this.pack;
        context = this.context;
        $owner = this.owner;
        $titleCurriculum1 = this.titleCurriculum1;
        $titleLesson1 = this.titleLesson1;
        $titleCurriculum2 = this.titleCurriculum2;
        $titleLesson2 = this.titleLesson2;
        // Toggled before the checks, so the branches act on the state this click produces.
        view.setSelected(!view.isSelected());
        if (!view.isSelected()) {
            // More than one range lesson: only the two captured title pairs are shown, not the
            // full list.
            if (($pack.getRangeLesson().size()) > 1) {
                LessonTitleViews.addCurriculumTitlePair(context, $owner.layoutRoot, $titleCurriculum1, $titleLesson1, $titleCurriculum2, $titleLesson2);
            } else {
                // One lesson or fewer: the first entry's category and lesson names are used.
                LessonTitleViews.INSTANCE.setCurriculumTitle(context, $owner.layoutRoot, (ListUtils.first($pack.getRangeLesson()).getCategoryName()), (ListUtils.first($pack.getRangeLesson()).getLessonName()));
            }
        } else {
            if (($pack.getRangeLesson().size()) > 1) {
                // The selected state expands to every range lesson in the pack.
                LessonTitleViews.INSTANCE.setLessonList(context, $owner.layoutRoot, ($pack.getRangeLesson()));
            } else {
                // Identical to the unselected single-lesson case, so toggling a one-lesson pack
                // leaves the same title shown.
                LessonTitleViews.INSTANCE.setCurriculumTitle(context, $owner.layoutRoot, (ListUtils.first($pack.getRangeLesson()).getCategoryName()), (ListUtils.first($pack.getRangeLesson()).getLessonName()));
            }
        }
    }
}
