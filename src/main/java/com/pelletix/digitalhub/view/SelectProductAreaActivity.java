/*
 * Shows a checklist of named entities, either products or treatment areas, preselected from a
 * MeetingItem, and returns the full list with each item's selected flag. onCreate reads the mode
 * flag and the "data_selected" bundle, which carries the entity list and the meeting, then
 * initList builds one SelectItem per entity and attaches SelectProductAdapter. An item starts
 * selected when its name appears in the meeting's comma-separated product or treatment-area
 * string. The complete button runs submitSelection, which copies the adapter's checked states onto
 * the items and returns them under "result_data"; the back button just finishes.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.NamedEntity;
import com.pelletix.digitalhub.model.bean.response.SelectItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectProductAreaActivity extends BaseActivity {

    private List<NamedEntity> dataList;
    private MeetingItem meetingItem;
    private List<SelectItem> selectItems = new ArrayList<>();
    private SelectProductAdapter adapter;
    /**
     * True selects products and the meeting's product string; false selects treatment areas, the
     * treatment-area string and the changed title.
     */
    private boolean productMode = true;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rcv)
    RecyclerView rcv;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    private void submitSelection(){

        StringBuilder builder = new StringBuilder();
        Map<Integer,Boolean> map = adapter.getCheckedStates();
        // The adapter's map keys run 0 to n-1 in the same order as selectItems, so i indexes both.
        for(int i = 0; i < map.size(); i++){
            if(map.get(i)){

                builder.append(selectItems.get(i).getName());
                builder.append(",");
            }

            // Every item, checked or not, gets its flag from the checkbox state, so the returned
            // list reflects the screen.
            selectItems.get(i).setSelected(map.get(i));
        }

        // The launching intent is reused as the result, so its original extras go back along with
        // "result_data".
        Intent intent = getIntent();
        // The cast holds because the field is an ArrayList, which implements Serializable.
        intent.putExtra("result_data", (Serializable) selectItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initList(){

        for(NamedEntity entity : dataList) {
            SelectItem item = new SelectItem();
            item.setId(entity.getID());
            item.setName(entity.getName());

            // Both branches do the same matching and differ only in which meeting field they read.
            if (!productMode) {

                String sets = meetingItem.getTreatArea();
                if (!TextUtils.isEmpty(sets)) {

                    // Each comma piece must equal the whole entity name: with "A,B" an entity
                    // named "B" is selected, but with "A, B" the piece " B" does not match.
                    String[] selec = sets.split(",");

                    for (int i = 0; i < selec.length; i++) {
                        if (entity.getName().equals(selec[i])) {
                            item.setSelected(true);
                        }
                    }
                }
            } else {
                String sets = meetingItem.getProduct();
                if (!TextUtils.isEmpty(sets)) {
                    String[] selec = sets.split(",");

                    for (int i = 0; i < selec.length; i++) {
                        if (entity.getName().equals(selec[i])) {
                            item.setSelected(true);
                        }
                    }
                }
            }
            selectItems.add(item);
        }

        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectProductAdapter(this, selectItems);
        rcv.setAdapter(adapter);

        // A row tap also updates the item's own flag and redraws the list; the adapter's map is
        // updated separately by the checkbox listener.
        adapter.setOnCheckedListener((pos, checked) -> {
            selectItems.get(pos).setSelected(checked);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_layout);
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.transparent) .statusBarDarkFont(true). init();

        // Defaults to product mode when the caller sets no flag.
        productMode = getIntent().getBooleanExtra("isProductOrArea", true);
        if(!productMode){
            // Only area mode changes the title; product mode keeps the layout's title.
            tvTitle.setText("治疗领域");
        }

        getIntent().getBooleanExtra("isCreate",false);

        Bundle dataBundle = getIntent().getBundleExtra("data_selected");
        // The list and adapter are built only when the caller supplies this bundle.
        if (dataBundle != null) {
            dataList = (List<NamedEntity>) dataBundle.getSerializable("data_name");
            meetingItem = (MeetingItem) dataBundle.getSerializable("data_checked");
            initList();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                submitSelection();
                break;
        }
    }
}
