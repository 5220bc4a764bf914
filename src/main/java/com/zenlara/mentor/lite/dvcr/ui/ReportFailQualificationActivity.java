/*
 * Shows a single list screen, reached from the damage report's information icon. onCreate inflates
 * the layout, sets up a vertical LinearLayoutManager on the RecyclerView, and attaches a
 * ReportFailQualificationAdaptor created with no arguments. The cancel text closes the screen.
 */
package com.zenlara.mentor.lite.dvcr.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ui.adapter.ReportFailQualificationAdaptor;

public class ReportFailQualificationActivity extends BaseReportActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_qualification);

        TextView cancelView = findViewById(R.id.cancel);
        RecyclerView failList = findViewById(R.id.fail_list);


        cancelView.setOnClickListener(v -> finish());

        ReportFailQualificationAdaptor adaptor = new ReportFailQualificationAdaptor();
        failList.setLayoutManager(new LinearLayoutManager(this));
        failList.setAdapter(adaptor);
    }
}
