/*
 * Shows the user's notes in a two-column staggered grid; they are kept as one JSON array of
 * PlanEntity under the "notes" key in SPUtils. init parses that array into entities and binds the
 * adapter, and initEvent wires the back and add buttons. Adding and editing both launch
 * AddNoteActivity through ActivityResult. Each reply is handled in a callback that changes
 * entities, writes the whole list back as JSON and refreshes the adapter. An empty-state label and
 * the grid swap visibility as the list becomes empty or non-empty.
 */
package com.sdk.kotcode.androidsdk.mapplan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bhm.sdk.onresult.ActivityResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.kotcode.androidsdk.R;

import java.util.ArrayList;
import java.util.List;

public class MyNotesActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ThisAdapter adapter;
    private TextView tv_no_notes;
    /**
     * The list that is handed to the adapter; every add, edit or delete is followed by saving the
     * full list under "notes".
     */
    private List<PlanEntity> entities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        TitleWhiteKt.titelW(this, getWindow());
        init();
        initEvent();
    }

    private void init(){
        recyclerView = findViewById(R.id.recyclerView);
        tv_no_notes = findViewById(R.id.tv_no_notes);
        // Two columns stacked vertically, so cards of different heights pack into a staggered
        // grid.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        try {
            // The value is read with an empty default. A null or empty parse result goes to the
            // else branch, which still creates an empty list and adapter so later adds can append.
            entities = new Gson().fromJson(SPUtils.get(this,"notes","").toString(),new TypeToken<List<PlanEntity>>() {
            }.getType());
            if (entities!=null&&entities.size()>0){
                tv_no_notes.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new ThisAdapter(entities);
                recyclerView.setAdapter(adapter);
            }else {
                entities=new ArrayList<>();
                adapter = new ThisAdapter(entities);
                recyclerView.setAdapter(adapter);
                tv_no_notes.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            tv_no_notes.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void initEvent(){
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A reply from the add flow counts only when it carries a "resData" JSON string. The
        // result code is not checked, so a reply without that extra adds nothing.
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyNotesActivity.this,AddNoteActivity.class);
                new ActivityResult(MyNotesActivity.this)
                        .startForResult(intent, new ActivityResult.Callback() {

                            @Override
                            public void onActivityResult(int resultCode, Intent data) {
                                if (data != null&&data.getStringExtra("resData") != null) {
                                    PlanEntity entity = new Gson().fromJson(data.getStringExtra("resData"),PlanEntity.class);
                                    if (entity!=null){
                                        // A new note goes to the end of the list, and the list is
                                        // saved before the grid refreshes.
                                        entities.add(entity);
                                        SPUtils.put(MyNotesActivity.this,"notes",new Gson().toJson(entities));
                                        adapter.notifyDataSetChanged();
                                        Toast.makeText(MyNotesActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                                        // After an add the size is at least 1, so this hides the
                                        // empty label once the first note exists.
                                        if (entities.size()>0){
                                            tv_no_notes.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        });
            }
        });

    }

    /**
     * Binds each PlanEntity to layout_note_item, with its planRemark as the body and its startTime
     * as the time line.
     */
    class ThisAdapter extends BaseQuickAdapter<PlanEntity,BaseViewHolder> {

        ThisAdapter(List<PlanEntity> data) {
            super(R.layout.layout_note_item,data);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, final PlanEntity item) {
            TextView tv_content = helper.getView(R.id.tv_content);
            TextView tv_time = helper.getView(com.ssjh.qd0051.R.id.tv_time);
            tv_content.setText(item.getPlanRemark());
            tv_time.setText(item.getStartTime());
            // Tapping the time forwards to the body's click handler, so both views open the same
            // editor.
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_content.performClick();
                }
            });
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The editor receives the current item as JSON in "data". It replies with
                    // either an edited entity in "resData" or a true "delete" flag; if both are
                    // present, resData is used.
                    Intent intent = new Intent(MyNotesActivity.this,AddNoteActivity.class);
                    intent.putExtra("data",new Gson().toJson(item));
                    new ActivityResult(MyNotesActivity.this)
                            .startForResult(intent, new ActivityResult.Callback() {

                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    if (data != null&&data.getStringExtra("resData") != null) {
                                        PlanEntity entity = new Gson().fromJson(data.getStringExtra("resData"),PlanEntity.class);
                                        if (entity!=null){
                                            //更改参数
                                            entities.get(helper.getLayoutPosition()).setDateLong(entity.getDateLong());
                                            entities.get(helper.getLayoutPosition()).setDate(entity.getDate());
                                            entities.get(helper.getLayoutPosition()).setStartTime(entity.getStartTime());
                                            entities.get(helper.getLayoutPosition()).setEndTime(entity.getEndTime());
                                            entities.get(helper.getLayoutPosition()).setStatus(entity.getStatus());
                                            entities.get(helper.getLayoutPosition()).setStatusStr(entity.getStatusStr());
                                            entities.get(helper.getLayoutPosition()).setPlanName(entity.getPlanName());
                                            entities.get(helper.getLayoutPosition()).setPlanRemark(entity.getPlanRemark());
                                            SPUtils.put(MyNotesActivity.this,"notes",new Gson().toJson(entities));
                                            adapter.notifyDataSetChanged();
                                            Toast.makeText(MyNotesActivity.this,"更新成功",Toast.LENGTH_SHORT).show();
                                        }
                                    }else if (data!=null&&data.getBooleanExtra("delete",false)){
                                        // List.remove(Object) matches the bound item through
                                        // equals. When the last note is removed, the grid is
                                        // hidden and the empty label shown.
                                        entities.remove(item);
                                        SPUtils.put(MyNotesActivity.this,"notes",new Gson().toJson(entities));
                                        adapter.notifyDataSetChanged();
                                        if (entities.size()<1){
                                            tv_no_notes.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }
}
