/*
 * Binds saved addresses into list rows, showing name, phone, city plus street, and a checkbox
 * ticked when the item's is_main flag is "1". The isSet flag picks one of two row modes: when true
 * (the default) the row shows edit, delete and set-default controls, and when false it shows only
 * an edit icon. Edit opens AddressAddActivity with the Address in the "address" extra. Delete and
 * set-default each open a confirmation dialog first, and only on confirm do they call the data
 * manager from CoreService with the address id.
 */
package com.normelor.app.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.CommonAlertDialog;

import com.normelor.app.R;
import com.normelor.app.activity.AddressAddActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.Address;
import com.sdk.facade.CoreService;

public class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    /**
     * Read in convert, so a change through setSet reaches only rows bound afterwards; visible rows
     * switch mode only after the adapter rebinds them.
     */
    private boolean isSet = true;

    public AddressAdapter() {
        super(R.layout.item_address, null);
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_phone, item.getPhone());
        // City and street are joined with no separator, so city "A" and address "B" display as
        // "AB".
        helper.setText(R.id.tv_address, item.getCity() + item.getAddress());
        // a recycled row still carries the listener of its previous item
        ((CheckBox) helper.getView(R.id.cb_address)).setOnCheckedChangeListener(null);
        // Setting the checked state after the listener has been cleared means this programmatic
        // change cannot open the set-default dialog for the wrong address.
        helper.setChecked(R.id.cb_address, item.getIs_main().equals("1"));

        // In set mode the rl_edit group of text buttons is shown and the lone iv_address_edit icon
        // is hidden; the else branch does the reverse, and both must be set because rows are
        // recycled between modes.
        if (isSet) {
            helper.getView(R.id.rl_edit).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_address_edit).setVisibility(View.GONE);
            //编辑
            Drawable editIcon = mContext.getResources().getDrawable(R.drawable.ic_edit);
            // setCompoundDrawables draws nothing unless bounds are set, so each icon gets a 30 by
            // 30 pixel box before it is attached.
            editIcon.setBounds(0, 0, 30, 30);
            TextView edit = helper.getView(R.id.tv_edit);
            edit.setCompoundDrawables(editIcon, null, null, null);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddressAddActivity.class);
                    // The Address travels as an intent extra, so the edit screen reads it back
                    // under the key "address".
                    intent.putExtra("address", item);
                    mContext.startActivity(intent);
                }
            });
            //删除
            Drawable deleteIcon = mContext.getResources().getDrawable(R.drawable.ic_delete);
            deleteIcon.setBounds(0, 0, 30, 30);
            TextView delete = helper.getView(R.id.tv_delete);
            delete.setCompoundDrawables(deleteIcon, null, null, null);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted here; the delete runs only from the confirm button of
                    // alertDialog.
                    alertDialog("确定要删除吗?", item);
                }
            });
            //设为默认
            Drawable defaultIcon = mContext.getResources().getDrawable(R.drawable.cb_address);
            defaultIcon.setBounds(0, 0, 30, 30);
            CheckBox checkBox = helper.getView(R.id.cb_address);
            checkBox.setCompoundDrawables(defaultIcon, null, null, null);
            // Attached only after setChecked, so the binding does not fire it. Only a change to
            // checked opens the dialog, and unchecking does nothing.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        alertDialogMain("设置默认地址?", item);
                    }
                }
            });

        } else {
            helper.getView(R.id.rl_edit).setVisibility(View.GONE);
            helper.getView(R.id.iv_address_edit).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_address_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddressAddActivity.class);
                    intent.putExtra("address", item);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Builds a confirm/cancel dialog. Cancel only dismisses it. Confirm asks the data manager to
     * delete the address by id and then dismisses. The row is not removed from this adapter's data
     * here.
     */
    public void alertDialog(String title, final Address item) {
        new CommonAlertDialog(mContext, 3)
                .setTitleText(title)
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .setConfirmClickListener(new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog sDialog) {
                        CoreService.getInstance().getDataManager().deleteAddress(item.getId());
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Set-default confirmation. Cancel dismisses and rebinds all rows, and confirm calls
     * setDefaultAddress with the item's id and dismisses without rebinding.
     */
    public void alertDialogMain(String title, final Address item) {
        new CommonAlertDialog(mContext, 3)
                .setTitleText(title)
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Rebinding restores each checkbox from is_main, which undoes the tick the
                        // user gave before cancelling.
                        notifyDataSetChanged();
                    }
                })
                .setConfirmClickListener(new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog sDialog) {
                        CoreService.getInstance().getDataManager().setDefaultAddress(item.getId());
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

}
