/*
 * Binds products into a list with two row layouts: ordinary rows show a fixed price, while the
 * last row swaps its price for an EditText. Text typed there is parsed to a BigDecimal, written as
 * the last product's price and passed to the money listener, and it sets the otherPay flag.
 * Tapping any row clears that flag and hands its product to the item listener. The check mark
 * follows each product's checked field.
 */
package com.melnodex.xgplayer.ds.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;

import java.math.BigDecimal;
import java.util.List;

/**
 * The products, one row each; the last one is the custom amount, whose price is typed in.
 */
public class SearchItemAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ProductVO> list;
    private OnDashangListener onDashangListener;
    private OnDashangMoneyChangListener moneyChangListener;
    private boolean otherPay;

    public SearchItemAdapter(Activity activity, List<ProductVO> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnDashangListener(OnDashangListener onDashangListener) {
        this.onDashangListener = onDashangListener;
    }

    public void setMoneyChangListener(OnDashangMoneyChangListener moneyChangListener) {
        this.moneyChangListener = moneyChangListener;
    }

    /**
     * True from typing a custom amount until another row is tapped.
     */
    public boolean isOtherPay() {
        return otherPay;
    }

    public List<ProductVO> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProductVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the custom row's view, with its EditText and watcher, from being recycled
        // into an ordinary row, or an ordinary one into the custom row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single product, that one row is the custom row.
        return position == list.size() - 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean custom = getItemViewType(position) == 1;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_search_pay, parent, false);
            // Layout changes and the watcher are set only when the view is inflated, so each
            // custom view gets exactly one watcher however often it is rebound.
            if (custom) {
                EditText etMoney = convertView.findViewById(R.id.etMoney);
                etMoney.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tvPrice).setVisibility(View.GONE);
                etMoney.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        onMoneyTyped(s.toString().trim());
                    }
                });
            }
        }
        ProductVO product = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.tvPrice)).setText("￥" + product.getPrice());
        convertView.findViewById(R.id.tvCheck).setVisibility(product.isChecked() ? View.VISIBLE : View.INVISIBLE);
        // Set on every bind, so a recycled view's click reports the product now at its position.
        convertView.setOnClickListener(v -> {
            otherPay = false;
            if (onDashangListener != null) {
                onDashangListener.onItemClick(product);
            }
        });
        return convertView;
    }

    /**
     * Empty or unparsable text counts as zero: "12.5" sets 12.5, while "", "abc" or a lone "." set
     * 0, so the last product never keeps an old price after the field is cleared.
     */
    private void onMoneyTyped(String text) {
        BigDecimal money;
        try {
            money = text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        list.get(list.size() - 1).setPrice(money);
        // Set even when the amount is zero, and cleared again only by a row click.
        otherPay = true;
        if (moneyChangListener != null) {
            moneyChangListener.onChangMoney(money);
        }
    }

    public interface OnDashangListener {
        void onItemClick(ProductVO productVO);
    }

    public interface OnDashangMoneyChangListener {
        void onChangMoney(BigDecimal money);
    }
}
