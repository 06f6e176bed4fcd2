/*
 * Steps through a list of photos in a DialogFragment and lets the user sort each one to one of the
 * given systems. newInstance copies both lists and clamps the start index; onCreateDialog binds
 * the views and shows that photo. Tapping a system row records the photo in the sorted map, tells
 * the listener and jumps to the next unsorted photo. Save hands a copy of the sorted photos to the
 * listener and locks the sheet until onSaveSuccess or onSaveFailed. Success removes the saved
 * photos, adds to each system's picCount and closes the sheet once no photo is left.
 */
package com.belvivia.mechanic_base.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3WidgetDialog;
import com.belvivia.mechanic_base.widget.X3TextRowAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet for sorting photos to check points by hand: one photo at a time, with the
 * systems to tap. A tap gives the photo that system's id and moves on; Save hands the sorted
 * photos to the listener, which saves them and reports back (onSaveSuccess / onSaveFailed).
 * Saved photos leave the sheet; it closes when none are left.
 */
public class X3PhotoManualClassificationDialog extends DialogFragment {
    private static final String TAG = "X3PhotoManualClassificationDialog";
    /** Mode of a single photo opened from the big-picture view, to move it to another system. */
    private static final String MODE_BIG_PIC = "SHOW_BIG_PIC";
    private final List<X3ClassifyPicUpLoadStatusBean> photos = new ArrayList<>();
    private final List<X3PointSortImgBean> systems = new ArrayList<>();
    /** Photo → the system it was sorted to, in sorting order. */
    private final Map<X3ClassifyPicUpLoadStatusBean, X3PointSortImgBean> sorted = new LinkedHashMap<>();
    /**
     * Holds the photos handed over in the last save, so getAssociatedPhotoList can return them
     * later.
     */
    private final List<X3ClassifyPicUpLoadStatusBean> associated = new ArrayList<>();
    private final SystemAdapter adapter = new SystemAdapter();
    /**
     * Position of the shown photo, clamped by newInstance and showPhoto; it stays 0 when there are
     * no photos.
     */
    private int index;
    private String mode = "";
    /**
     * True from a save until the listener reports back; it blocks a second save and any re-sorting
     * in between.
     */
    private boolean saving;
    private OnClassificationListener listener;
    private ImageView photoView;
    private TextView indexText;
    private TextView assignedText;
    private TextView saveButton;

    public static X3PhotoManualClassificationDialog newInstance(List<X3ClassifyPicUpLoadStatusBean> photos, List<X3PointSortImgBean> systems) {
        return newInstance(photos, systems, 0, "");
    }

    public static X3PhotoManualClassificationDialog newInstance(List<X3ClassifyPicUpLoadStatusBean> photos, List<X3PointSortImgBean> systems,
                                                                int startIndex, String mode) {
        X3PhotoManualClassificationDialog dialog = new X3PhotoManualClassificationDialog();
        if (photos != null) {
            dialog.photos.addAll(photos);
        }
        if (systems != null) {
            dialog.systems.addAll(systems);
        }
        // For example, with 5 photos a startIndex of 9 gives 4 and -2 gives 0; with no photos, min
        // gives -1 and max lifts it to 0.
        dialog.index = Math.max(0, Math.min(startIndex, dialog.photos.size() - 1));
        dialog.mode = mode == null ? "" : mode;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        X3WidgetDialog dialog = new X3WidgetDialog(requireContext(), R.layout.x3_widget_photo_classify, true);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(MODE_BIG_PIC.equals(mode)
                ? R.string.x3_widget_classify_move_title : R.string.x3_widget_classify_title);
        photoView = dialog.findViewById(R.id.iv_photo);
        indexText = dialog.findViewById(R.id.tv_index);
        assignedText = dialog.findViewById(R.id.tv_assigned);
        saveButton = dialog.findViewById(R.id.tv_ok);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dismissSafely());
        dialog.findViewById(R.id.tv_prev).setOnClickListener(v -> showPhoto(index - 1));
        dialog.findViewById(R.id.tv_next).setOnClickListener(v -> showPhoto(index + 1));
        saveButton.setOnClickListener(v -> save());
        RecyclerView list = dialog.findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        // The start photo can only be drawn here, because showPhoto returns early while photoView
        // is still null.
        showPhoto(index);
        return dialog;
    }

    private void showPhoto(int position) {
        // photoView is null until onCreateDialog runs, so earlier calls draw nothing.
        if (photos.isEmpty() || photoView == null) {
            return;
        }
        // Clamping means Prev on the first photo and Next on the last stay put instead of wrapping
        // around.
        index = Math.max(0, Math.min(position, photos.size() - 1));
        X3ClassifyPicUpLoadStatusBean photo = photos.get(index);
        // The local originPath is preferred, and the download URL is used when it is empty.
        Glide.with(photoView).load(X3StringUtils.isEmpty(photo.originPath) ? photo.downloadUrl : photo.originPath).into(photoView);
        indexText.setText((index + 1) + "/" + photos.size());
        X3PointSortImgBean system = sorted.get(photo);
        assignedText.setText(system == null ? getString(R.string.x3_widget_classify_pick)
                : getString(R.string.x3_widget_classify_goes_to, X3StringUtils.getNoNUllStr(system.name)));
        // Rebinds every row so the chosen mark follows the photo now shown.
        adapter.notifyDataSetChanged();
    }

    private void sortCurrent(X3PointSortImgBean system) {
        X3ClassifyPicUpLoadStatusBean photo = photos.get(index);
        // The photo's id is overwritten with the system's id, and this is the value the listener
        // receives on save.
        photo.id = system.id;
        sorted.put(photo, system);
        if (listener != null) {
            listener.onClassificationConfirm(photo, system);
        }
        // Once every photo in the sheet is sorted, the completion callback fires, and it fires
        // again on each later re-sort. The same photo is then redrawn to show its new system.
        if (sorted.size() == photos.size()) {
            if (listener != null) {
                listener.onAllClassificationCompleted();
            }
            showPhoto(index);
            return;
        }
        int next = index;
        // Searches forward with wrap-around for the next unsorted photo. For example, with 4
        // photos at index 2 and photos 3 and 0 sorted, the candidates are 3, 0 and 1, so photo 1
        // is shown.
        for (int i = 1; i <= photos.size(); i++) {
            int candidate = (index + i) % photos.size();
            if (!sorted.containsKey(photos.get(candidate))) {
                next = candidate;
                break;
            }
        }
        showPhoto(next);
    }

    private void save() {
        if (saving) {
            return;
        }
        // If nothing is sorted yet, the user gets a toast and the listener is not called.
        if (sorted.isEmpty()) {
            X3ToastUtils.showMessage(getString(R.string.x3_widget_classify_none));
            return;
        }
        saving = true;
        // The button stays disabled until onSaveSuccess or onSaveFailed enables it again.
        saveButton.setEnabled(false);
        associated.clear();
        associated.addAll(sorted.keySet());
        if (listener != null) {
            // The listener gets a copy in sorting order, because the map is linked, so changes it
            // makes to the list leave associated untouched.
            listener.onSaveClassification(new ArrayList<>(associated), this);
        }
    }

    /** The photos handed over in the last save. */
    public List<X3ClassifyPicUpLoadStatusBean> getAssociatedPhotoList() {
        return new ArrayList<>(associated);
    }

    /** The saved photos leave the sheet; it closes when none are left. */
    public void onSaveSuccess(List<X3ClassifyPicUpLoadStatusBean> savedPhotos) {
        saving = false;
        if (savedPhotos != null) {
            // removeAll and the map removals match by the beans' equals and hashCode. Photos that
            // are not in savedPhotos stay sorted and stay in the sheet.
            photos.removeAll(savedPhotos);
            for (X3ClassifyPicUpLoadStatusBean photo : savedPhotos) {
                X3PointSortImgBean system = sorted.remove(photo);
                if (system != null) {
                    // Each saved photo adds one to its system's count, so that system's row shows
                    // the new total after the redraw.
                    system.picCount++;
                }
            }
        }
        // An empty sheet is closed before the isAdded check; dismissSafely itself does nothing if
        // the sheet is no longer added.
        if (photos.isEmpty()) {
            dismissSafely();
            return;
        }
        // If the sheet was closed while the save was running, its views are left alone.
        if (!isAdded()) {
            return;
        }
        saveButton.setEnabled(true);
        showPhoto(index);
    }

    public void onSaveFailed(String message) {
        saving = false;
        // saveButton is still null if onCreateDialog never ran.
        if (saveButton != null) {
            saveButton.setEnabled(true);
        }
        if (!X3StringUtils.isEmpty(message)) {
            X3ToastUtils.showMessage(message);
        }
    }

    public void setOnClassificationListener(OnClassificationListener listener) {
        this.listener = listener;
    }

    /** Shows the sheet unless it is already shown or the screen's state is already saved. */
    public void showSafely(FragmentManager fragmentManager) {
        if (isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, TAG);
    }

    /** Closes the sheet if it is shown, even after the screen's state is saved. */
    public void dismissSafely() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public interface OnClassificationListener {
        /** One photo was sorted to a system. */
        void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean photo, X3PointSortImgBean system);

        /** Every photo of the sheet is sorted. */
        void onAllClassificationCompleted();

        /** Save the sorted photos (each photo's id is its system's); report back to the dialog. */
        void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> sortedPhotos, X3PhotoManualClassificationDialog dialog);
    }

    private class SystemAdapter extends X3TextRowAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            X3PointSortImgBean system = systems.get(position);
            TextView name = (TextView) holder.itemView;
            name.setText(name.getContext().getString(R.string.x3_widget_classify_item,
                    X3StringUtils.getNoNUllStr(system.name), system.picCount));
            // The check is by identity, so a row is marked only when its system is the exact
            // object the shown photo was sorted to.
            boolean chosen = !photos.isEmpty() && sorted.get(photos.get(index)) == system;
            showChosen(name, chosen);
            holder.itemView.setOnClickListener(v -> {
                // Taps are ignored while a save is pending, so the sorted map cannot change before
                // the listener reports back.
                if (!saving && !photos.isEmpty()) {
                    sortCurrent(system);
                }
            });
        }

        @Override
        public int getItemCount() {
            return systems.size();
        }
    }
}
