/*
 * Holds typed references to the widgets of the main screen layout. The inflate overloads build the
 * view tree from the activity_main layout and pass its root to bind. bind looks up each of the
 * thirteen required child widgets by id in a fixed order, and fails on the first one it cannot
 * find. On success, the bound widgets are exposed as final public fields, and the ScrollView root
 * is returned through getRoot.
 */
package com.example.scanpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.scanpack.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Kept private and reachable only through getRoot; it is typed as ScrollView because bind
     * casts the passed-in root to that type.
     */
    private final ScrollView rootView;
    public final Button buttonCapture;
    public final Button buttonSave;
    public final Button buttonScan;
    public final ImageButton buttonSettings;
    public final EditText editNote;
    public final EditText editProduct;
    public final EditText editWaybill;
    public final TextView photoCounter;
    public final RecyclerView photoRecycler;
    public final TextView textStatus;
    public final ProgressBar uploadProgressBar;
    public final LinearLayout uploadProgressLayout;
    public final TextView uploadProgressText;

    /**
     * Called only from bind, after every lookup has returned non-null, so no public field of a
     * constructed binding is ever null.
     */
    private ActivityMainBinding(ScrollView rootView, Button buttonCapture, Button buttonSave, Button buttonScan,
            ImageButton buttonSettings, EditText editNote, EditText editProduct, EditText editWaybill,
            TextView photoCounter, RecyclerView photoRecycler, TextView textStatus, ProgressBar uploadProgressBar,
            LinearLayout uploadProgressLayout, TextView uploadProgressText) {
        this.rootView = rootView;
        this.buttonCapture = buttonCapture;
        this.buttonSave = buttonSave;
        this.buttonScan = buttonScan;
        this.buttonSettings = buttonSettings;
        this.editNote = editNote;
        this.editProduct = editProduct;
        this.editWaybill = editWaybill;
        this.photoCounter = photoCounter;
        this.photoRecycler = photoRecycler;
        this.textStatus = textStatus;
        this.uploadProgressBar = uploadProgressBar;
        this.uploadProgressLayout = uploadProgressLayout;
        this.uploadProgressText = uploadProgressText;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. The returned root must be added to a window
     * or container by the caller, for example through setContentView with getRoot.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(
        LayoutInflater layoutInflater,
        ViewGroup viewGroup,
        boolean attachToParent) {
        // Always inflates with attach set to false and adds the view by hand afterwards. This way
        // the view passed to bind is the layout's own root; with attach set to true, inflate would
        // return the parent instead. If attachToParent is true while viewGroup is null, addView
        // throws a NullPointerException.
        var root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View view) {
        // id always holds the id of the lookup just attempted. When a lookup returns null, control
        // drops out of the nesting with id unchanged, and the code after the nest reports that
        // widget. For example, if editNote is absent, the six earlier lookups succeed, id equals
        // R.id.editNote, and the thrown message names it.
        int id = R.id.buttonCapture;
        // findChildViewById searches the descendants of view. Each cast throws a
        // ClassCastException if a widget with that id exists but has a different class.
        var buttonCapture = (Button) ViewBindings.findChildViewById(view, id);
        if (buttonCapture != null) {
            id = R.id.buttonSave;
            var buttonSave = (Button) ViewBindings.findChildViewById(view, id);
            if (buttonSave != null) {
                id = R.id.buttonScan;
                var buttonScan = (Button) ViewBindings.findChildViewById(view, id);
                if (buttonScan != null) {
                    id = R.id.buttonSettings;
                    var buttonSettings = (ImageButton) ViewBindings.findChildViewById(view, id);
                    if (buttonSettings != null) {
                        id = R.id.editNote;
                        var editNote = (EditText) ViewBindings.findChildViewById(view, id);
                        if (editNote != null) {
                            id = R.id.editProduct;
                            var editProduct = (EditText) ViewBindings.findChildViewById(view, id);
                            if (editProduct != null) {
                                id = R.id.editWaybill;
                                var editWaybill = (EditText) ViewBindings.findChildViewById(view, id);
                                if (editWaybill != null) {
                                    id = R.id.photoCounter;
                                    var photoCounter = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (photoCounter != null) {
                                        id = R.id.photoRecycler;
                                        var photoRecycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                        if (photoRecycler != null) {
                                            id = R.id.textStatus;
                                            var textStatus = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textStatus != null) {
                                                // 上传进度控件
                                                id = R.id.uploadProgressBar;
                                                var uploadProgressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                                if (uploadProgressBar != null) {
                                                    id = R.id.uploadProgressLayout;
                                                    var uploadProgressLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                    if (uploadProgressLayout != null) {
                                                        id = R.id.uploadProgressText;
                                                        var uploadProgressText = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (uploadProgressText != null) {
                                                            // Requires the bound root itself to be a ScrollView;
                                                            // any other root type throws a ClassCastException
                                                            // here even when all thirteen children were found.
                                                            return new ActivityMainBinding((ScrollView) view, buttonCapture,
                                                                buttonSave, buttonScan, buttonSettings, editNote, editProduct, editWaybill,
                                                                photoCounter, photoRecycler, textStatus, uploadProgressBar, uploadProgressLayout, uploadProgressText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. getResourceName turns the numeric id into its
        // readable resource name so the exception identifies the missing widget.
        var resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
