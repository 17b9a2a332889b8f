/*
 * Shows modal loading dialogs and closes them again. Each show method inflates a layout, builds an
 * AlertDialog, shows it, and stores it in the shared alertDialog field. It then returns this, so
 * the caller can keep the instance and later call closedialog. Only the latest dialog is held: a
 * second show call on the same instance overwrites the field, and the earlier dialog can then no
 * longer be dismissed through closedialog.
 */
package com.valdebex.aidraw.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

public class Showbuffer {
    /**
     * Set by every show method and read by closedialog; it stays null until one of the show
     * methods runs.
     */
    AlertDialog alertDialog;

    /**
     * Same as showdialogload, except that it also writes the given title into the R.id.title view
     * of the inflated layout.
     */
    public Showbuffer showdialogloadgaosu(Context context,String title){
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_loadbuffer, null);

        TextView textView = customView.findViewById(R.id.title);
        textView.setText(title);
        ImageView loadtimeimage = customView.findViewById(R.id.loadtimeimage);
        // Passed through bitmapTransform, so Glide crops the loaded drawable with
        // CenterCropRoundCornerTransform(30) before drawing it into loadtimeimage.
        RequestOptions requestOptions = (RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30)));
        Glide.with(context)
                .load(R.drawable.icon_loadtime)
                .apply(requestOptions)
                .into(loadtimeimage);
        alertDialog = new AlertDialog.Builder(context,R.style.TransparentDialog)
                .setView(customView)
                .create();
        alertDialog.show();
        // With cancelable false, back presses and outside touches do not dismiss the dialog, so
        // the caller must end it with closedialog.
        alertDialog.setCancelable(false);
        return this;
    }
    public Showbuffer showdialogload(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_loadbuffer, null);

        ImageView loadtimeimage = customView.findViewById(R.id.loadtimeimage);
        RequestOptions requestOptions = (RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30)));
        Glide.with(context)
                .load(R.drawable.icon_loadtime)
                .apply(requestOptions)
                .into(loadtimeimage);
         alertDialog = new AlertDialog.Builder(context,R.style.TransparentDialog)
                .setView(customView)
                .create();
         alertDialog.show();
        alertDialog.setCancelable(false);
         return this;
    }
    /**
     * Same flow as showdialogload but loads icon_loadtimeecy instead of icon_loadtime.
     */
    public Showbuffer showdialogloadecy(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_loadbuffer, null);

        ImageView loadtimeimage = customView.findViewById(R.id.loadtimeimage);
        RequestOptions requestOptions = (RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30)));
        Glide.with(context)
                .load(R.drawable.icon_loadtimeecy)
                .apply(requestOptions)
                .into(loadtimeimage);
        alertDialog = new AlertDialog.Builder(context,R.style.TransparentDialog)
                .setView(customView)
                .create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        return this;
    }

    /**
     * Uses the default dialog theme and never calls setCancelable(false), so the user can dismiss
     * this dialog.
     */
    public Showbuffer showdialog(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_buffer, null);
        alertDialog = new AlertDialog.Builder(context)
                .setView(customView)
                .create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Sets the window after show(), once the dialog has built its window, to a square a third
        // of the screen width; on a 1080-pixel-wide screen that gives 360 by 360.
        window.setLayout(context.getResources().getDisplayMetrics().widthPixels / 3, context.getResources().getDisplayMetrics().widthPixels / 3);
        return this;
    }
    /**
     * The transparent theme with no explicit size lets the dialog_bufferiamge layout set its own
     * dimensions; this dialog stays cancelable.
     */
    public Showbuffer showdialogimage(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_bufferiamge, null);
        alertDialog = new AlertDialog.Builder(context,R.style.TransparentDialog)
                .setView(customView)
                .create();
        alertDialog.show();

        return this;
    }
    public Showbuffer showdialoggolden(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_buffer, null);
        ProgressBar progressBar = customView.findViewById(R.id.proressid);
        // SRC_IN keeps the spinner drawable's shape and alpha but replaces its colours with
        // themeColor.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.themeColor), PorterDuff.Mode.SRC_IN);
        alertDialog = new AlertDialog.Builder(context)
                .setView(customView)
                .create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(context.getResources().getDisplayMetrics().widthPixels / 3, context.getResources().getDisplayMetrics().widthPixels / 3);
        return this;
    }
    public void closedialog(){
        // The null check keeps a call made before any show method from throwing.
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
    }
}
