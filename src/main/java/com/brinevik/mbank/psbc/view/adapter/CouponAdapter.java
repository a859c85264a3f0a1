/*
 * Renders CouponVo entries from the inherited item list as coupon rows. Each row shows an image, a
 * name, the validity period, the sold count, the discounted price and an optional struck-through
 * original price. The activity passed to the constructor is used only for inflation, while Glide
 * takes the parent's context.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.PathManager;
import app.widget.adapter.SimpleListAdapter;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.view.R;

public class CouponAdapter extends SimpleListAdapter{
	private Context context2;
	public CouponAdapter(Activity c){
		this.context2=c;
	}
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup parent) {
		CouponHolder holder;
		if(view==null){
			view=LayoutInflater.from(context2).inflate(R.layout.psbc_view_item_pre_go_coupon, null);
			holder=new CouponHolder();
			holder.image=(ImageView)view.findViewById(R.id.mer_iv);
			holder.name=(TextView)view.findViewById(R.id.merchant_name_tv);
			holder.desc=(TextView)view.findViewById(R.id.merchant_desc_tv);
			holder.price=(TextView)view.findViewById(R.id.merchant_price_tv);
            holder.originalPriceLabel = (TextView) view.findViewById(R.id.original_price_tv);
			holder.originalPrice=(TextView)view.findViewById(R.id.merchant_original_price_tv);
			holder.soldCount=(TextView)view.findViewById(R.id.tv_used_count);
			view.setTag(holder);
		}else{
			holder=(CouponHolder)view.getTag();
		}
		// Each entry is cast to CouponVo; a null entry skips all binding.
		CouponVo t=(CouponVo)items.get(position);
		if(t!=null){
			GlideProvider.withContext(parent.getContext())
					.load(PathManager.resolveDataPath(t.getCPN_SMALL_IMG_PATH()))
					.into(holder.image);
			holder.name.setText(t.getCPN_NAME());
			// The start and end date strings are joined exactly as the bean holds them, with no
			// date formatting.
			holder.desc.setText("有效期："+t.getACT_START_DATE()+"至"+t.getACT_END_DATE());
			// The sold count is cleared when it is empty, so a recycled row does not keep the
			// count of a previous coupon.
			if(!TextUtils.isEmpty(t.getBOUGHT_COUNT())){
				holder.soldCount.setText("已售 "+t.getBOUGHT_COUNT());
			}else{
				holder.soldCount.setText("");
			}
			holder.price.setText("￥"+t.getDISC_AMT());
			// The value and its label are shown or hidden together. Visibility is set on every
			// bind because views are recycled.
			if(t.getCPN_AMT()!=null&&!"".equals(t.getCPN_AMT())){
				//有原价，显示原价
                holder.originalPrice.setVisibility(View.VISIBLE);
                holder.originalPriceLabel.setVisibility(View.VISIBLE);
                holder.originalPrice.setText("￥"+t.getCPN_AMT());
				holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
				// setFlags replaces the paint's whole flag set, so anti-aliasing is turned back on
				// right after the strike-through is applied.
				holder.originalPrice.getPaint().setAntiAlias(true);
			}else{
				//没有原价则隐藏原价区域
                holder.originalPrice.setVisibility(View.GONE);
                holder.originalPriceLabel.setVisibility(View.GONE);
			}
		}
		return view;
	}
	static class CouponHolder{
		public ImageView image;
		public TextView name;
		public TextView desc;
		public TextView price;
        public TextView originalPriceLabel;
		public TextView originalPrice;
		public TextView soldCount;
	}

}
