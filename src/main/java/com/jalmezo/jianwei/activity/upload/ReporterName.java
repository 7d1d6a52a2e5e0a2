/*
 * Picks up to four reporters, starting from the list passed in the "reporterList" extra. Each
 * non-empty change to the search field starts a GetReporter task; its non-empty result fills the
 * list view and becomes reporterModles. Tapping an item then appends that reporter to reporterList
 * unless the uid is already selected or four are chosen. The delete key on an empty field removes
 * the last reporter. Four fixed slots show the selected names, and both OK and back return
 * reporterList as a RESULT_OK result.
 */
package com.jalmezo.jianwei.activity.upload;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.modle.ReporterModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReporterName extends BaseActivity implements View.OnClickListener {
	private ReporterName me;
	private RelativeLayout rl_reporter_name1, rl_reporter_name2,
			rl_reporter_name3, rl_reporter_name4;
	private TextView tv_reporter_name1, tv_reporter_name2, tv_reporter_name3,
			tv_reporter_name4;
	private AppConfig config;
	private LinearLayout ll_reporter_seek;
	private EditText et_reporter_name;
	private ListView lv_reportern_content;
	/**
	 * Latest non-empty search result; item clicks index into it by position, so it must be the
	 * list the adapter shows.
	 */
	private ArrayList<ReporterModle> reporterModles;
	private String userToken;
	/**
	 * Selected reporters; ReporterBackListener reads it in the same package, and item clicks cap
	 * it at four.
	 */
	ArrayList<ReporterModle> reporterList;
	private Utils utils;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_reportername);
		me = this;
		utils = Utils.getInstance();
		utils.StatusBarLightMode(me);
		config = AppConfig.getInstance();
		// Falls back to "0" when no token is stored; it is passed to every reporter lookup.
		userToken = config.readConfig("userToken", "0");

		((RelativeLayout) me.findViewById(R.id.rl_head_back))
				.setOnClickListener(new ReporterBackListener(this));
		reporterList = new ArrayList<>();
		ArrayList<ReporterModle> reporterList2 = getIntent().getExtras()
				.getParcelableArrayList("reporterList");

		// When the caller passed a list, it replaces the empty one and is edited in place.
		if (reporterList2 != null) {
			reporterList = reporterList2;
		}

		initView();
	}

	private void initView() {
		Utils.setStatusBar(this, Color.WHITE);
		rl_reporter_name1 = (RelativeLayout) findViewById(R.id.rl_reporter_name1);
		rl_reporter_name2 = (RelativeLayout) findViewById(R.id.rl_reporter_name2);
		rl_reporter_name3 = (RelativeLayout) findViewById(R.id.rl_reporter_name3);
		rl_reporter_name4 = (RelativeLayout) findViewById(R.id.rl_reporter_name4);
		tv_reporter_name1 = (TextView) findViewById(R.id.tv_reporter_name1);
		tv_reporter_name2 = (TextView) findViewById(R.id.tv_reporter_name2);
		tv_reporter_name3 = (TextView) findViewById(R.id.tv_reporter_name3);
		tv_reporter_name4 = (TextView) findViewById(R.id.tv_reporter_name4);

		TextView tv_reporter_ok = (TextView) findViewById(R.id.tv_reporter_OK);
		tv_reporter_ok.setOnClickListener(me);
		ll_reporter_seek = (LinearLayout) findViewById(R.id.ll_reporter_seek);
		lv_reportern_content = (ListView) findViewById(R.id.lv_reportern_content);
		et_reporter_name = (EditText) findViewById(R.id.et_reporter_name);
		// Accepted characters come from a string resource, so edits to that resource change what
		// can be typed.
		et_reporter_name.setKeyListener(new DigitsKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				String str = me.getResources().getString(
						R.string.login_only_can_input);
				char[] number = str.toCharArray();
				return number;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
		et_reporter_name.setOnKeyListener(okl);
		// A preselected list fills the slots at once and puts focus in the field.
		if (!reporterList.isEmpty()) {
			setVisibilityView(reporterList);
			et_reporter_name.setFocusable(true);
			et_reporter_name.setFocusableInTouchMode(true);
			et_reporter_name.requestFocus();
			ll_reporter_seek.setVisibility(View.GONE);
		}
		lv_reportern_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!(reporterList == null)) {
							boolean hasSelect = false;
							// Matches the clicked reporter by uid against each selected one, so
							// the clicked entry's uid must be non-null.
							for (int i = 0; i < reporterList.size(); i++) {
								if (reporterModles.get(position).uid
										.equals(reporterList.get(i).uid)) {
									hasSelect = true;
									break;
								}
							}
							if (hasSelect) {
								Toast.makeText(getApplicationContext(),
										"您已选择该记者", Toast.LENGTH_LONG).show();
								return;
							}
							// The limit matches the four slots; with three selected the add
							// succeeds and slot four appears.
							if (reporterList.size() < 4) {
								reporterList.add(reporterModles.get(position));
								setVisibilityView(reporterList);
							} else {
								Toast.makeText(getApplicationContext(),
										"最多只能选择四个记者", Toast.LENGTH_LONG)
										.show();
								return;
							}
							// Clearing the text fires onTextChanged with an empty string, which
							// clears the result list.
							et_reporter_name.setText("");
						}
					}
				});

		et_reporter_name.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		if (!TextUtils.isEmpty(et_reporter_name.getText().toString())) {
			ll_reporter_seek.setVisibility(View.GONE);
		}

		et_reporter_name
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							ll_reporter_seek.setVisibility(View.GONE);
						}
					}
				});
		et_reporter_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String reporterName = s.toString();

				// A new task starts for every non-empty change, and each result replaces the list
				// as it arrives.
				if (!TextUtils.isEmpty(reporterName)) {
					Logger.i("rn3__________________", reporterName
							+ "-------------------------------");
					lv_reportern_content.setAdapter(null);
					new GetReporter().execute(reporterName);
				} else {
					lv_reportern_content.setAdapter(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	View.OnKeyListener okl = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only a delete key-down on an empty field removes a reporter; returning true consumes
			// the key. Every other case returns false, so normal editing proceeds.
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (TextUtils
							.isEmpty(et_reporter_name.getText().toString())) {
						if (reporterList.size() >= 1) {
							reporterList.remove(reporterList.size() - 1);
							// deletReporter hides all slots first, because setVisibilityView only
							// shows slots.
							deletReporter(reporterList);
							return true;
						} else {
							return false;
						}

					} else {
						return false;
					}

				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		// ignore repeated taps on the same view
		if (v == null) {
			return;
		}
		if (ClickUtil.isFastDoubleClick(v)) {
			Log.d("SingleClickAspect", "fast click filter");
			return;
		}
		switch (v.getId()) {
		case R.id.tv_reporter_OK:
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("reporterList", reporterList);
			me.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds each reporter's realname, channel and position into a view_reporter row.
	 */
	class ReporterAdapter extends BaseAdapter {
		private List<ReporterModle> reporters;

		public ReporterAdapter(List<ReporterModle> reporters) {
			this.reporters = reporters;
		}

		@Override
		public int getCount() {
			return reporters.size();
		}

		@Override
		public Object getItem(int item) {
			return reporters.get(item);
		}

		@Override
		public long getItemId(int item) {
			return item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reused rows carry their ViewHolder as the tag, which the ViewHolder constructor
			// sets.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.view_reporter, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_reporter_name.setText(reporters.get(position).realname);
			holder.tv_reporter_channel
					.setText(reporters.get(position).channel);
			holder.tv_reporter_position
					.setText(reporters.get(position).position);
			return convertView;
		}

	}

	private class ViewHolder {
		TextView tv_reporter_name, tv_reporter_channel, tv_reporter_position;

		public ViewHolder(View view) {
			this.tv_reporter_name = (TextView) view
					.findViewById(R.id.tv_reporter_name);
			this.tv_reporter_channel = (TextView) view
					.findViewById(R.id.tv_reporter_channel);
			this.tv_reporter_position = (TextView) view
					.findViewById(R.id.tv_reporter_position);
			view.setTag(this);
		}
	}

	private void deletReporter(ArrayList<ReporterModle> reporterList) {
		rl_reporter_name1.setVisibility(View.GONE);
		rl_reporter_name2.setVisibility(View.GONE);
		rl_reporter_name3.setVisibility(View.GONE);
		rl_reporter_name4.setVisibility(View.GONE);
		setVisibilityView(reporterList);
	}

	/**
	 * Cases fall through, so size n fills slots n down to 1; size 2 sets slot 2 and then slot 1.
	 * Size 0 or above 4 changes nothing, and no slot is hidden here.
	 */
	private void setVisibilityView(ArrayList<ReporterModle> reporterModles2) {
		switch (reporterModles2.size()) {
		case 4:
			tv_reporter_name4.setText(reporterModles2.get(3).realname);
			rl_reporter_name4.setVisibility(View.VISIBLE);
		case 3:
			tv_reporter_name3.setText(reporterModles2.get(2).realname);
			rl_reporter_name3.setVisibility(View.VISIBLE);
		case 2:
			tv_reporter_name2.setText(reporterModles2.get(1).realname);
			rl_reporter_name2.setVisibility(View.VISIBLE);
		case 1:
			tv_reporter_name1.setText(reporterModles2.get(0).realname);
			rl_reporter_name1.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private class GetReporter extends
			AsyncTask<String, Void, ArrayList<ReporterModle>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on a background thread and looks up reporters by the token and the typed text.
		 */
		@Override
		protected ArrayList<ReporterModle> doInBackground(
				String... reporterName) {
			// onPostExecute stores the shown result in the field that the item click handler reads.
			return WebServices.getReporter(me, userToken,
					reporterName[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<ReporterModle> reporterModles) {
			super.onPostExecute(reporterModles);
			// A null or empty result leaves the list view as onTextChanged left it and keeps the
			// previous reporterModles.
			if (reporterModles == null) {
				return;
			}
			if (reporterModles.isEmpty()) {
				return;
			}

			ReporterAdapter reporterAdapter = new ReporterAdapter(
					reporterModles);
			// Stored together with the adapter so that item click positions index the same list.
			ReporterName.this.reporterModles = reporterModles;
			lv_reportern_content.setAdapter(reporterAdapter);
		}
	}
}
