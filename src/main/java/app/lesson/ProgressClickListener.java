/*
 * Dispatches a click either to a pack exercise callback or to a category progress callback, chosen
 * by the kind stored at construction. Target and data are kept untyped, so each branch casts them
 * back before use.
 */
package app.lesson;

import android.view.View;

import jp.calsazo.koremana.model.DTO;
import jp.calsazo.koremana.model.ListCategoryProgressDTO;
import jp.calsazo.koremana.model.MyPackDTO;
import app.lessonlist.GarraRaCallback;
import app.progress.SkillCallback;
import progressview.ProgressConstants;

/**
 * Click handler whose branch is chosen by the caller-supplied kind. Kind 0 expects a
 * GarraRaCallback with a MyPackDTO; any other value expects a SkillCallback with a
 * ListCategoryProgressDTO. A mismatch throws ClassCastException.
 */
public final class ProgressClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 selects the SkillCallback branch.
     */
    public final int kind;
    public final Object target;
    public final DTO data;
    public final int position;

    /**
     * Unlike MultiTypeClickListener, no type check ties target and data to kind, so a wrong
     * combination fails only when clicked.
     */
    public ProgressClickListener(Object target, DTO data, int position, int kind) {
        this.kind = kind;
        
        this.target = target;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                GarraRaCallback $callBack;
                MyPackDTO $data;
                int $position;
                $callBack = (GarraRaCallback) this.target;
                $data = (MyPackDTO) this.data;
                $position = this.position;
                // A null pack callback is skipped; the call passes true and the pack's total
                // exercise count, where MultiTypeClickListener passes false and the done count.
                if ($callBack != null)
                    $callBack.onExerciseOpened(2, true, $data.getId(), $data.getTitle(), $data.getExerciseNum().getTotal(), null, $position, null);
                break;
            }
            default: {
                SkillCallback $callBack;
                ListCategoryProgressDTO $data;
                int initialIndex = ProgressConstants.INITIAL_INDEX;
                $callBack = (SkillCallback) this.target;
                $data = (ListCategoryProgressDTO) this.data;
                // Not null-checked, so this branch needs a non-null SkillCallback; only the
                // category id and name are passed on.
                $callBack.onExerciseClick($data.getCategoryId(), ($data.getCategoryName()));
            }
        }
    }
}
