/*
 * Address form. In edit mode the fields are filled from the passed Address, and saving sends every
 * field plus address_id; in add mode no id is sent. Tapping the region field starts a chain of
 * requests, each answered by an AddressEvent that opens a list dialog for provinces, then cities,
 * then districts. The picked names collect in region and are shown once the chain ends. A
 * successful save closes the screen.
 */
package com.normelor.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.sdk.bean.Address;
import com.sdk.bean.City;
import com.sdk.event.user.AddressEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds an address, or edits the one given as "address". The region is picked province, city,
 * district from the server's city list.
 */
public class AddressAddActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.cb_main)
    CheckBox cbMain;

    /**
     * Null when adding; when editing, its id marks which address is updated.
     */
    private Address address;
    /** The region picked so far; each level appends to it. */
    private String region = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        ButterKnife.bind(this);
        onBack(llLeft);
        address = (Address) getIntent().getSerializableExtra("address");
        setTitle(tvTitle, address == null ? "新增地址" : "编辑地址");
        if (address != null) {
            etName.setText(address.getName());
            etPhone.setText(address.getPhone());
            tvCity.setText(address.getCity());
            etAddress.setText(address.getAddress());
            // "1" marks the default address, the same value that save sends.
            cbMain.setChecked("1".equals(address.getIs_main()));
        }
    }

    @OnClick({R.id.tv_city, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                // Each new pick starts from an empty region, and level 0 with an empty name asks
                // for provinces.
                region = "";
                getService().getDataManager().getCityList("", 0);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // Not trimmed, since only the picker writes this field.
        String city = tvCity.getText().toString();
        String detail = etAddress.getText().toString().trim();
        // All four fields are required, so a region never picked leaves city empty and blocks the
        // save.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(city) || TextUtils.isEmpty(detail)) {
            showToast("请填写完整的收货信息");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("name", name);
        param.put("phone", phone);
        param.put("city", city);
        param.put("address", detail);
        param.put("is_main", cbMain.isChecked() ? "1" : "0");
        if (address != null) {
            param.put("address_id", address.getId());
        }
        showProgressDialog(mContext, "", true, null);
        // The second argument is 1 for an edit and 0 for a new address.
        getService().getDataManager().addAddress(param, address != null ? 1 : 0);
    }

    /**
     * Lists one level of regions; a pick asks for the next level, the last level ends the choice.
     */
    private void pick(final List<City> citys, final int level) {
        // A null list ends the chain with the names picked so far; e.g. a city without districts
        // shows just province and city.
        if (citys == null) {
            tvCity.setText(region);
            return;
        }
        String[] names = new String[citys.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = citys.get(i).getName();
        }
        // Closing a dialog without picking leaves tvCity unchanged; only a finished chain writes
        // region to it.
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Names are joined by single spaces: picking A, then B, then C gives "A B C".
                region += (region.isEmpty() ? "" : " ") + citys.get(which).getName();
                // Levels 0 and 1 request the next level under the picked name; level 2, the
                // district, ends the chain.
                if (level < 2) {
                    getService().getDataManager().getCityList(citys.get(which).getName(), level + 1);
                } else {
                    tvCity.setText(region);
                }
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AddressEvent event) {
        switch (event.getEvent()) {
            // The event type, not the request, sets the level passed to pick.
            case GET_PROVINCE_SUCCES:
                pick(event.getCitys(), 0);
                break;
            case GET_CITY_SUCCES:
                pick(event.getCitys(), 1);
                break;
            case GET_DISTRICT_SUCCES:
                pick(event.getCitys(), 2);
                break;
            case ADD_ADDRESS_SUCCES:
                disProgressDialog();
                showToast("保存成功");
                finish();
                break;
            case GET_CITY_FAILED:
            // Region and save failures share the same handling.
            case ADD_ADDRESS_FAILED:
                disProgressDialog();
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }
}
