/*
 * Shows one of three image pages chosen by tab buttons, each page a vertical list of title images
 * with a block image and a closing footer row. onCreate selects the button tagged "3001" and
 * builds page 0. funcBtnClick moves the selection and turns the tapped button's tag into a page
 * index. showFunc then rebuilds funcDataItems and installs a fresh adapter that reads it. Row type
 * 0 is an image row and type 1 the footer.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.LoadImageHelper;
import com.selbenix.Hospital.Register.Lib.common.data.AboutShowItem;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class About extends CommonFunctionCallBackActivity {

	/* Local Variant */
	private List<AboutShowItem> funcDataItems = new ArrayList<>();
	/**
	 * Kept so the next tap can clear its selected state, leaving only the tapped button selected.
	 */
	private ImageButton lastFuncIB;
	/**
	 * Indexes the three-element page lists in showFunc, so it must stay between 0 and 2.
	 */
	private int funcIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ConstraintLayout funcLayout = findViewById(R.id.funcLayout);
		lastFuncIB = funcLayout.findViewWithTag(Integer.toString(3001));
		lastFuncIB.setSelected(true);
		findViewById(R.id.phoneIB).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonTool.callThePhone(context, share.getMemo.getRequestData().getAppMemoItem().getBookingphone());
			}
		});
		showFunc();
	}

	public void funcBtnClick(View sender) {
		lastFuncIB.setSelected(false);
		ImageButton ib = (ImageButton) sender;
		ib.setSelected(true);
		lastFuncIB = ib;
		String tag = (String) sender.getTag();
		// Tags are strings offset from 3001; for example, tag "3003" gives index 2, the six-image
		// page. A tag outside "3001" to "3003" makes the get calls in showFunc throw.
		funcIndex = Integer.parseInt(tag) - 3001;
		showFunc();
	}

	private void showFunc() {
		List<AboutShowItem> dataItems = new ArrayList<>();
		List<Integer> blockImgs = new ArrayList<>();
		// One block image per page, matched by position with titleImgs; each page's block image is
		// also its first title image.
		blockImgs.add(R.mipmap.about_01_01);
		blockImgs.add(R.mipmap.about_02_01);
		blockImgs.add(R.mipmap.about_03_01);

		List<List<Integer>> titleImgs = new ArrayList<>();
		Integer[] largeIds1 = {R.mipmap.about_01_01};
		Integer[] largeIds2 = {R.mipmap.about_02_01, R.mipmap.about_02_02};
		Integer[] largeIds3 = {
				R.mipmap.about_03_01,
				R.mipmap.about_03_02,
				R.mipmap.about_03_03,
				R.mipmap.about_03_04,
				R.mipmap.about_03_05,
				R.mipmap.about_03_06
		};
		titleImgs.add(Arrays.asList(largeIds1));
		titleImgs.add(Arrays.asList(largeIds2));
		titleImgs.add(Arrays.asList(largeIds3));

		// Example: index 1 yields two image rows plus the footer, three items in all, and index 2
		// yields seven.
		List<Integer> largeIds = titleImgs.get(funcIndex);
		Integer blockImg = blockImgs.get(funcIndex);
		for (Integer img: largeIds) {
			AboutShowItem item = new AboutShowItem();
			item.setType(0);
			item.setTitleImg(img);
			item.setBlockImg(blockImg);
			dataItems.add(item);
		}

		AboutShowItem footerItem = new AboutShowItem();
		footerItem.setType(1);
		dataItems.add(footerItem);
		// The field is replaced before the new adapter is set, since the adapter reads
		// funcDataItems on every count, type and bind call.
		funcDataItems = dataItems;

		/* Init view */
		RecyclerView recyclerView = findViewById(R.id.baseFunc);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		// A new layout manager and adapter on each tab change also start the list again from its
		// first row.
		recyclerView.setAdapter(new BaseRecycleViewAdapterFunc());
	}

	private class BaseRecycleViewAdapterFunc extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			RecyclerView.ViewHolder viewHolder;

			switch (viewType) {
				case 0:
					View itemView = inflater.inflate(R.layout.activity_about_img_item, parent, false);
					viewHolder = new ViewHolderData(itemView);
					break;
				// Any type other than 0 inflates the footer; getItemViewType passes the item's
				// type through, so only 0 and 1 occur.
				default:
					View footerView = inflater.inflate(R.layout.activity_about_img_footer_item, parent, false);
					viewHolder = new ViewHolderFooter(footerView);
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			AboutShowItem item = funcDataItems.get(position);
			switch (item.getType()) {
				case 0:
					ViewHolderData viewHolderData = (ViewHolderData) holder;
					LoadImageHelper.load(item.getBlockImg(), viewHolderData.blockIV);
					LoadImageHelper.load(item.getTitleImg(), viewHolderData.imgIV);
					break;
				case 1:
					ViewHolderFooter viewHolderFooter = (ViewHolderFooter) holder;
					// INVISIBLE hides the footer's phone icon but keeps its space in the layout.
					viewHolderFooter.phoneIV.setVisibility(View.INVISIBLE);
					break;
			}
		}

		@Override
		public int getItemCount() {
			return funcDataItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			AboutShowItem item = funcDataItems.get(position);
			return item.getType();
		}

		private class ViewHolderData extends RecyclerView.ViewHolder {
			ImageView blockIV;
			ImageView imgIV;

			ViewHolderData(View itemView) {
				super(itemView);

				blockIV = itemView.findViewById(R.id.blockIV);
				imgIV = itemView.findViewById(R.id.imgIV);
			}
		}

		private class ViewHolderFooter extends RecyclerView.ViewHolder {
			ImageView phoneIV;

			ViewHolderFooter(View itemView) {
				super(itemView);

				phoneIV = itemView.findViewById(R.id.phoneIV);
			}
		}
	}
}
