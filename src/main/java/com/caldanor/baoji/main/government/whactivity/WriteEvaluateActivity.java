/*
 * Collects a written review and a 1–5 rating for one item and posts them to the evaluation
 * endpoint. Selecting a radio button updates starLevel through starListener. The finish button
 * checks the text, then submitEvaluate sends the item id and name taken from the intent. The
 * screen closes only when the server's reply reports success.
 */
package com.caldanor.baoji.main.government.whactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.activity.BaseActivity;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.base.constant.Constants;
import com.caldanor.baoji.base.http.IcityCallback;
import com.caldanor.baoji.base.json.JsonUtils;
import com.caldanor.baoji.base.utils.StringUtils;
import com.caldanor.baoji.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WriteEvaluateActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView, finishButton;

	private EditText contentEdit;
	private RadioGroup radioGroup;
	private RadioButton rbVeryGood, rbGood, rbBaseGood, rbBad, rbVeryBad;
	private String itemId,itemName;
	/**
	 * Starts at 5 to match the "very good" button checked in initViews; that click happens before
	 * the listener is attached, so it never sets this value.
	 */
	private int starLevel = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_evaluate);



		initViews();
		initData();
		// Read after initViews, which is safe because they are used only when the finish button is
		// pressed.
		itemId = getIntent().getStringExtra("item_id");
		itemName = getIntent().getStringExtra("item_name");



	}

	private void initViews() {
		titleView = findViewById(R.id.tv_write_title);
		titleView.setText(Constants.EVALUATE_TITLE);
		finishButton = findViewById(R.id.tv_write_evaluate_finish);
		finishButton.setOnClickListener(this);

		backButton = findViewById(R.id.iv_write_back);
		backButton.setOnClickListener(this);

		rbVeryGood = findViewById(R.id.rb_verygood);
		rbGood = findViewById(R.id.rb_good);
		rbBaseGood = findViewById(R.id.rb_basegood);
		rbBad = findViewById(R.id.rb_bad);
		rbVeryBad = findViewById(R.id.verybad);
		// Checks the top rating as the default; starListener is not yet attached at this point.
		rbVeryGood.performClick();

		contentEdit = findViewById(R.id.et_write_evaluate_content);

		radioGroup = findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(starListener);
	}

	/**
	 * Maps each radio button to a star count from 5 down to 1. An unknown id leaves the previous
	 * value unchanged.
	 */
	RadioGroup.OnCheckedChangeListener starListener =new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.rb_verygood:
					starLevel = 5;
					break;
				case R.id.rb_good:
					starLevel = 4;
					break;
				case R.id.rb_basegood:
					starLevel = 3;
					break;
				case R.id.rb_bad:
					starLevel = 2;
					break;
				case R.id.verybad:
					starLevel = 1;
					break;
				default:
					break;
			}
		}
	};
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_write_back:
				finish();
				break;

			case R.id.tv_write_evaluate_finish:
				// When isValidate returns true for the text, the submission is refused with an
				// empty-content toast; otherwise the review is sent.
				if (StringUtils.isValidate(contentEdit.getText().toString())) {
					ToastUtils.showShortToast(WriteEvaluateActivity.this, "评价内容不能为空!");
				} else {
					submitEvaluate();
				}
				break;
		}
	}

	private void submitEvaluate() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", MyApplication.get().getAccessToken());
		params.put("item_id", itemId);//ID
		params.put("evaluate_type", "3");
		params.put("evaluate_content", contentEdit.getText().toString());//评价内容
		// The star count is sent as a string, e.g. "4" for the second button.
		params.put("star_level", "" + starLevel);//几颗星
		params.put("region_id", "230833000000");
		params.put("dept_name", "");//部门名称
		params.put("item_name", itemName);//标题
		// The callback object is not kept. The outcome arrives in onIcityError or onIcityResponse,
		// and both show a toast on failure.
		new IcityCallback(true, this, "https://gov-service.example/icity/c/api.icity/insertGuideEvaluation", params) {

			@Override
			public void onIcityError(Call call, Exception e) {

				ToastUtils.showShortToast(WriteEvaluateActivity.this, "服务器异常,提交评论失败！");
			}

			@Override
			public void onIcityResponse(int statusCode, String data) {

				try {
					HashMap<String, Object> map = JsonUtils.getObject(data, HashMap.class);
					// "total" is compared through its string form, so success requires it to print
					// exactly as "1.0". Any other reply shows the server's "message", and a parse
					// failure shows the generic error toast.
					if ("1.0".equals(map.get("total") + "")) {
						ToastUtils.showShortToast(WriteEvaluateActivity.this, "评价成功");
						finish();
					} else {
						ToastUtils.showShortToast(WriteEvaluateActivity.this, map.get("message") + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showShortToast(WriteEvaluateActivity.this, "服务器异常,提交评论失败！");
				}
			}
		};
	}

}
