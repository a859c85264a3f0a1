/*
 * Renders preferential merchant rows from PreMerBean items. Each row shows a logo, a name, up to
 * three label icons, brief info, the sale class and a formatted distance. Label codes come from a
 * string separated by '#', and the distance is turned into text in metres or kilometres. Because
 * rows are recycled, the three tag slots are emptied and the distance text is rewritten on each
 * bind, so nothing from a previous merchant stays on screen.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.PathManager;
import app.widget.adapter.SimpleListAdapter;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.R;

import java.text.DecimalFormat;

public class PreMerchantAdapter extends SimpleListAdapter {

    public PreMerchantAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PreMerchantHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.psbc_view_pre_go_mer_item1, null);
            holder = new PreMerchantHolder();
            holder.image = (ImageView) view.findViewById(R.id.mer_iv);
            holder.name = (TextView) view.findViewById(R.id.merchant_name_tv);
            holder.desc = (TextView) view.findViewById(R.id.merchant_desc_tv);
            holder.price = (TextView) view.findViewById(R.id.merchant_price_tv);
            holder.originalPrice = (TextView) view.findViewById(R.id.merchant_original_price_tv);
            holder.distance = (TextView) view.findViewById(R.id.merchant_distance_tv);
            holder.tagIcon1 = (ImageView) view.findViewById(R.id.img1_exercise);
            holder.tagIcon2 = (ImageView) view.findViewById(R.id.img2_exercise);
            holder.tagIcon3 = (ImageView) view.findViewById(R.id.img3_exercise);
            view.setTag(holder);
        } else {
            holder = (PreMerchantHolder) view.getTag();
        }
        PreMerBean t = (PreMerBean) items.get(position);
        if (t != null) {
            GlideProvider.withContext(parent.getContext())
                    .load(PathManager.resolveDataPath(t.getLOGO_IMG_PATH()))
                    .into(holder.image);
            holder.name.setText(t.getMERCH_NAME());
            String merchLabel = t.getMERCH_LABEL();
            // A null label string becomes an empty array. For example, "2#1" splits into two
            // codes.
            String[] strArray = merchLabel == null ? new String[0] : merchLabel.split("#");
            int merchlabelNum = 3;
            // Caps the loop at three slots. For example, "1#2#3#1" fills only the first three.
            int count = strArray.length <= 3 ? strArray.length : merchlabelNum;
            ImageView[] tagIcons = new ImageView[]{holder.tagIcon1, holder.tagIcon2, holder.tagIcon3};
            // Empties all three slots before filling them, so a merchant with fewer labels leaves
            // the remaining slots blank.
            for (int j = 0; j < tagIcons.length; j++) {
                tagIcons[j].setImageDrawable(null);
            }
            if (merchLabel != null && strArray.length > 0) {
                for (int i = 0; i < count; i++) {
                    // Codes map to slots in order: "2#1" puts the code-2 drawable in the first
                    // slot and the code-1 drawable in the second. Empty pieces and codes other
                    // than 1, 2 and 3 leave their slot blank.
                    if (!TextUtils.isEmpty(strArray[i])) {
                        switch (strArray[i]) {
                            case "1":
                                tagIcons[i].setVisibility(View.VISIBLE);
                                tagIcons[i].setImageResource(R.drawable.psbc_view_merchant1);
                                break;
                            case "2":
                                tagIcons[i].setVisibility(View.VISIBLE);
                                tagIcons[i].setImageResource(R.drawable.psbc_view_merchant2);
                                break;
                            case "3":
                                tagIcons[i].setVisibility(View.VISIBLE);
                                tagIcons[i].setImageResource(R.drawable.psbc_view_merchant3);
                                break;
                        }
                    }
                }
            }
            holder.desc.setText(t.getMERCH_BRIEF_INFO());
            // The price view shows the sale class name, and the original price view is hidden for
            // every merchant.
            holder.price.setText(t.getSALE_CLASS_NAME());
            holder.originalPrice.setVisibility(View.GONE);
            // DISTANCE is read as metres. A missing value or zero clears the distance text.
            Double d = TextUtils.isEmpty(t.getDISTANCE()) ? 0d : Double.parseDouble(t.getDISTANCE());
            if (d != 0f) {
                DecimalFormat df;
                // Values above 1000 are shown in kilometres with one decimal place, so 1500
                // becomes "1.5km". Values up to 1000 are printed as a double, so 350 becomes
                // "350.0m".
                if (d > 1000) {
                    d = d / 1000;
                    df = new DecimalFormat("#.0");
                    holder.distance.setText(df.format(d) + "km");
                } else {
                    holder.distance.setText(d + "m");
                }
            } else {
                holder.distance.setText("");
            }
        }
        return view;
    }

    static class PreMerchantHolder {
        public ImageView image;
        public TextView name;
        public TextView desc;
        public TextView price;
        public TextView originalPrice;
        public TextView distance;
        public ImageView tagIcon1;
        public ImageView tagIcon2;
        public ImageView tagIcon3;
    }
}
