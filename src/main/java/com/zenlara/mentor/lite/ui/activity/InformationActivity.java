/*
 * Shows a disclaimer that a score is excluded from the safe driving score. When the "title" extra
 * is "SSE", an extra disclaimer is prepended. The first registered-trademark sign in the text is
 * raised to superscript. The close icon finishes the activity.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import com.zenlara.mentor.lite.R;

public class InformationActivity extends EdBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informartion);
        TextView textview = findViewById(R.id.mentor_logo);
        TextView closeIcon = findViewById(R.id.close_icon);
        String title = getIntent().getStringExtra("title");
        String message;
        // A missing title or any other value shows only the exclusion text.
        if(title != null && title.equals("SSE")){
            message = getResources().getString(R.string.sse_disclaimer) + getResources().getString(R.string.excluded_from_fico_safe_driving_score);
        }else{
            message = getResources().getString(R.string.excluded_from_fico_safe_driving_score);
        }
        try{
            Spannable spannable = new SpannableString(message);
            // Only the first trademark sign is superscripted. If the text has none, indexOf
            // returns -1, setSpan rejects the range -1 to 0 by throwing, and the catch below shows
            // the plain text instead.
            int startPosition = message.indexOf("\u00AE");
            int endPosition = startPosition + 1;
            spannable.setSpan(new SuperscriptSpan(), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview.setText(spannable);
        }
        catch (Exception e){
            textview.setText(message);
        }

        closeIcon.setOnClickListener(v->finish());

    }
}
