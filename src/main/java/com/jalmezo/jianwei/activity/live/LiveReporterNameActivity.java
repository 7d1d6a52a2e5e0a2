/*
 * Lets the user build a list of reporters and hands it back to the caller. The caller's
 * "reporterList" extra seeds the selection in reporterList, and setVisibilityView shows the newest
 * four names in four fixed slots. Each text change in the search field starts a GetReporter task,
 * and onPostExecute fills the ListView and reporterModles. Tapping a row appends that reporter
 * unless its uid is already selected. Delete on an empty field removes the newest entry. Both the
 * back header and the OK button return the selection as a RESULT_OK extra.
 */
package com.jalmezo.jianwei.activity.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.ReporterModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时电台-编辑上镜记者界面
 */
public class LiveReporterNameActivity extends BaseActivity implements OnClickListener {

	private AppConfig config;
	private Utils utils;

	private RelativeLayout rl_reporter_name1,rl_reporter_name2,rl_reporter_name3,rl_reporter_name4;
	private TextView tv_reporter_name1,tv_reporter_name2,tv_reporter_name3,tv_reporter_name4;
	private LinearLayout ll_reporter_seek;
	private ListView lv_reportern_content;
	private EditText et_reporter_name;
	private String userToken;

	/**
	 * Holds the most recent non-empty search result and is replaced only by onPostExecute; it is
	 * null until the first such result arrives.
	 */
	private ArrayList<ReporterModle> reporterModles;
	/**
	 * The current selection in the order it was picked; this exact list is what both exit paths
	 * put into the result intent.
	 */
	ArrayList<ReporterModle> reporterList;

	private LiveReporterNameActivity me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livereportername);
		me = this;
		utils = Utils.getInstance();
		utils.StatusBarLightMode(me);
		config = AppConfig.getInstance();
		// Falls back to "0" when no token is stored; the value is passed as-is to every
		// WebServices.getReporter call.
		userToken = config.readConfig("userToken", "0");

		RelativeLayout rl_head_back = (RelativeLayout) findViewById(R.id.rl_head_back);
		rl_head_back.setOnClickListener(new OnClickListener() {
			@Override
			@SingleClick
			public void onClick(View v) {
				// The back header also returns the edited selection with RESULT_OK, so leaving
				// this way keeps additions and removals just like the OK button.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("reporterList", reporterList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		reporterList = new ArrayList<ReporterModle>();
		// The starting intent must carry extras, because getExtras() is dereferenced directly;
		// only the "reporterList" entry itself may be absent, which keeps the empty list above.
		ArrayList<ReporterModle> reporttList = getIntent().getExtras().getParcelableArrayList("reporterList");

		if (reporttList != null) {
			reporterList = reporttList;
		}

		// initView reads reporterList, so the list has to be settled before this call.
		initView();
	}

	private void initView() {
		Utils.setStatusBar(this, -1);
		rl_reporter_name1 = (RelativeLayout) findViewById(R.id.rl_reporter_name1);
		rl_reporter_name2 = (RelativeLayout) findViewById(R.id.rl_reporter_name2);
		rl_reporter_name3 = (RelativeLayout) findViewById(R.id.rl_reporter_name3);
		rl_reporter_name4 = (RelativeLayout) findViewById(R.id.rl_reporter_name4);

		tv_reporter_name1 = (TextView) findViewById(R.id.tv_reporter_name1);
		tv_reporter_name2 = (TextView) findViewById(R.id.tv_reporter_name2);
		tv_reporter_name3 = (TextView) findViewById(R.id.tv_reporter_name3);
		tv_reporter_name4 = (TextView) findViewById(R.id.tv_reporter_name4);

		TextView tv_reporter_OK = (TextView) findViewById(R.id.tv_reporter_OK);
		tv_reporter_OK.setOnClickListener(me);


		ll_reporter_seek = (LinearLayout) findViewById(R.id.ll_reporter_seek);
		lv_reportern_content = (ListView) findViewById(R.id.lv_reportern_content);
		et_reporter_name = (EditText) findViewById(R.id.et_reporter_name);
		et_reporter_name.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] chars = me.getResources().getString(
						R.string.login_only_can_input).toCharArray();
				return chars;
			}
		});

		et_reporter_name.setOnKeyListener(okl);

		// With a preselected list, the slots are filled at once and the field takes focus, so the
		// search panel is hidden straight away.
		if (!reporterList.isEmpty()) {
			setVisibilityView(reporterList);

			et_reporter_name.setFocusable(true);
			et_reporter_name.setFocusableInTouchMode(true);
			et_reporter_name.requestFocus();
			ll_reporter_seek.setVisibility(View.GONE);
		}


		lv_reportern_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Duplicates are found by uid with equals, so the clicked row needs a non-null
				// uid; with uids A and B selected, tapping a row whose uid is B only shows the
				// toast.
				if (reporterList != null) {
					boolean isExist = false;
					for(int i = 0; i < reporterList.size(); i ++){
						// The clicked row is looked up in reporterModles, which is set on the main
						// thread together with the adapter, so it holds the adapter's list.
						if(reporterModles.get(position).uid.equals(reporterList.get(i).uid)){
							isExist = true;
							break;
						}
					}

					if(isExist){
						Toast.makeText(getApplicationContext(), "您已选择该记者", Toast.LENGTH_LONG).show();
					}else{
						// Clearing the field fires onTextChanged with empty text, which removes
						// the result list without starting a new request.
						reporterList.add(reporterModles.get(position));
						setVisibilityView(reporterList);
						et_reporter_name.setText("");
					}
				}
			}
		});

		et_reporter_name.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
				| InputType.TYPE_CLASS_TEXT);

		if (!TextUtils.isEmpty(et_reporter_name.getText().toString())) {
			ll_reporter_seek.setVisibility(View.GONE);
		}

		et_reporter_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only hides the panel; nothing in this class makes it visible again.
				if (hasFocus) {
					ll_reporter_seek.setVisibility(View.GONE);
				}
			}
		});

		et_reporter_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = s.toString();
				// No task is cancelled, so several requests can be in flight, and the one that
				// finishes last decides the list shown.
				if (!TextUtils.isEmpty(content)) {
					Logger.i("rn3__________________", content + "-------------------------------");
					lv_reportern_content.setAdapter(null);
					// 请求记者列表
					GetReporter getReporter = new GetReporter();
					getReporter.execute(content);
				}else{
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

	OnKeyListener okl = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only an ACTION_DOWN Delete on an empty field with at least one selection is handled;
			// returning true consumes the key. For example, with [A, B, C] selected, one press
			// leaves [A, B].
			if (keyCode == KeyEvent.KEYCODE_DEL
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& TextUtils.isEmpty(et_reporter_name.getText().toString())
					&& reporterList.size() >= 1) {
				reporterList.remove(reporterList.size()-1);
				deletReporter(reporterList);
				return true;
			}
			return false;
		}
	};

	/**
	 * All four slots are hidden first because setVisibilityView only ever shows slots; after going
	 * from three entries to two, the third slot would otherwise keep the removed name.
	 */
	private void deletReporter(ArrayList<ReporterModle> list) {
		rl_reporter_name1.setVisibility(View.GONE);
		rl_reporter_name2.setVisibility(View.GONE);
		rl_reporter_name3.setVisibility(View.GONE);
		rl_reporter_name4.setVisibility(View.GONE);
		setVisibilityView(list);
	}


	@Override
	@SingleClick
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reporter_OK:
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("reporterList", reporterList);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds result rows from the list passed in; item ids are simply the row positions.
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
		public Object getItem(int position) {
			return reporters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is offered; the ViewHolder
			// constructor stores itself as the view's tag, which is what the getTag branch reads
			// back.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.view_reporter, null);
				viewHolder = new ViewHolder(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_reporter_name.setText(reporters.get(position).realname);
			// Name, channel and position all come from this adapter's own list.
			viewHolder.tv_reporter_channel.setText(reporters.get(position).channel);
			viewHolder.tv_reporter_position.setText(reporters.get(position).position);
			return convertView;
		}

	}

	private class ViewHolder {
		TextView tv_reporter_name;
		TextView tv_reporter_channel;
		TextView tv_reporter_position;
		public ViewHolder(View view) {
			tv_reporter_name = (TextView) view.findViewById(R.id.tv_reporter_name);
			tv_reporter_channel = (TextView) view.findViewById(R.id.tv_reporter_channel);
			tv_reporter_position = (TextView) view.findViewById(R.id.tv_reporter_position);
			view.setTag(this);
		}
	}

	private class GetReporter extends AsyncTask<String, Void, ArrayList<ReporterModle>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ReporterModle> doInBackground(String... content) {
			// Runs off the main thread and only returns the result; reporterModles is set on the
			// main thread in onPostExecute.
			return WebServices.getReporter(me, userToken, content[0]);

		}

		@Override
		protected void onPostExecute(ArrayList<ReporterModle> result) {
			super.onPostExecute(result);
			// A null or empty result changes nothing, leaving reporterModles at its previous value
			// and the list as onTextChanged left it.
			if (result != null && !result.isEmpty()) {
				reporterModles = result;
				ReporterAdapter reporterAdapter = new ReporterAdapter(result);
				lv_reportern_content.setAdapter(reporterAdapter);
			}

		}
	}

	/**
	 * Shows the newest four selections in slots 1 to 4, oldest of them first. With six entries,
	 * slots 1 to 4 get indices 2, 3, 4 and 5.
	 */
	private void setVisibilityView(ArrayList<ReporterModle> list) {
		if (list.size() > 4) {
			tv_reporter_name4.setText(list.get(list.size()-1).realname);
			rl_reporter_name4.setVisibility(View.VISIBLE);

			tv_reporter_name3.setText(list.get(list.size()-2).realname);
			rl_reporter_name3.setVisibility(View.VISIBLE);

			tv_reporter_name2.setText(list.get(list.size()-3).realname);
			rl_reporter_name2.setVisibility(View.VISIBLE);

			tv_reporter_name1.setText(list.get(list.size()-4).realname);
			rl_reporter_name1.setVisibility(View.VISIBLE);

		} else {
			// The cases have no breaks, so a size of n falls through and fills slots n down to 1.
			// A size of 0 matches no case and leaves every slot as it was.
			switch (list.size()) {
			case 4:
				tv_reporter_name4.setText(list.get(3).realname);
				rl_reporter_name4.setVisibility(View.VISIBLE);
			case 3:
				tv_reporter_name3.setText(list.get(2).realname);
				rl_reporter_name3.setVisibility(View.VISIBLE);
			case 2:
				tv_reporter_name2.setText(list.get(1).realname);
				rl_reporter_name2.setVisibility(View.VISIBLE);
			case 1:
				tv_reporter_name1.setText(list.get(0).realname);
				rl_reporter_name1.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
