/*
 * Shows one day's patient appointments and lets staff handle a pending one through a dialog.
 * getView binds each row. For order state 1 it shows a handle button that calls getDealDetails,
 * which loads the service list once into ap_list and then opens showDealView. The dialog's
 * spinners, date field and half-day radio buttons are held in fields so that commitDeal and
 * selectNum can read the current choices, and the doctor spinner's listener keeps doctor_uid in
 * step. After a successful submit, the ReflashData callback asks the owner to reload.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.AppointmentManagePatient;
import com.zalveno.sdfyy.section.eye.javabean.DoctorAppointmentManage;
import com.zalveno.sdfyy.section.eye.javabean.DoctorAppointmentManageDetail;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentManageChildAdapter extends BaseAdapter
{
	private Context contex;
	private List<AppointmentManagePatient> list;
	/**
	 * Called after a handle request succeeds, so the owner can reload the appointments.
	 */
	private final ReflashData reflashData;
	private final String date;
	private ArrayList<DoctorAppointmentManageDetail> doctor;
	/**
	 * Rebuilt each time a service is picked in the style spinner; it is backed by doctor_names.
	 */
	private ArrayAdapter<String> doctor_adapter;

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	 */
	public AppointmentManageChildAdapter(Context context, List<AppointmentManagePatient> list, String date, ReflashData reflashData)
	{
		super();
		if (list == null)
			list = new ArrayList<>();
		this.contex = context;
		this.list = list;
		this.date = date;
		this.reflashData = reflashData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A new row view is inflated and its six TextViews looked up only when nothing is
		// recycled; otherwise the holder stored in the tag is reused.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(contex).inflate(R.layout.appointmentmanage_citem, null);
			viewHolder = new ViewHolder();
			viewHolder.amci_username = (TextView) convertView.findViewById(R.id.amci_username);
			viewHolder.amci_userage = (TextView) convertView.findViewById(R.id.amci_userage);
			viewHolder.amci_style = (TextView) convertView.findViewById(R.id.amci_style);
			viewHolder.amci_doctorname = (TextView) convertView.findViewById(R.id.amci_doctorname);
			viewHolder.amci_doctortime = (TextView) convertView.findViewById(R.id.amci_doctortime);
			viewHolder.amci_deal = (TextView) convertView.findViewById(R.id.amci_deal);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Order state 1 is treated as pending: the handle button appears and the doctor shows as
		// none (暂无). Every other state hides the button and shows the stored doctor name.
		if (list.get(position).getOrder_state() == 1)
		{
			viewHolder.amci_deal.setVisibility(View.VISIBLE);
			viewHolder.amci_doctorname.setText(Utils.getSpannableString(contex, "医生:暂无", 3, R.color.gray_normal), TextView.BufferType.SPANNABLE);
			// Clears time text left on a recycled row; the half-day checks below may then
			// overwrite it.
			viewHolder.amci_doctortime.setText("");
			viewHolder.amci_deal.setText("处理");
			// The listener is set again on each bind, so a recycled row acts on its current
			// position.
			viewHolder.amci_deal.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getDealDetails(position);
				}
			});
		}
		else
		{
			viewHolder.amci_deal.setVisibility(View.GONE);
			viewHolder.amci_doctorname.setText(Utils.getSpannableString(contex, "医生:" + list.get(position).getDoctor_name(), 3, R.color.gray_normal), TextView.BufferType.SPANNABLE);
		}

		// A half of "1" appends morning (上午) to the exec time and "2" appends afternoon (下午). A
		// null or empty half shows 待定 (to be decided), and any other value leaves the time text as
		// it was.
		String half = list.get(position).getHalf();
		if (!TextUtils.isEmpty(half) && half.equals("1"))
		{
			viewHolder.amci_doctortime.setText(Utils.getSpannableString(contex, "时间:" + list.get(position).getExec_time() + " 上午", 3, R.color.gray_normal), TextView.BufferType.SPANNABLE);
		}
		else if (!TextUtils.isEmpty(half) && half.equals("2"))
		{
			viewHolder.amci_doctortime.setText(Utils.getSpannableString(contex, "时间:" + list.get(position).getExec_time() + " 下午", 3, R.color.gray_normal), TextView.BufferType.SPANNABLE);
		}
		else if (TextUtils.isEmpty(half))
		{
			viewHolder.amci_doctortime.setText(Utils.getSpannableString(contex, "时间:" + "待定", 3, R.color.gray_normal), TextView.BufferType.SPANNABLE);
		}

		viewHolder.amci_username.setText(list.get(position).getUser_name());
		viewHolder.amci_userage.setText(Utils.getSpannableString(contex, "年龄:" + list.get(position).getAge(), 3, R.color.gray_normal), TextView.BufferType.SPANNABLE);
		viewHolder.amci_style.setText(Utils.getSpannableString(contex, "类型:" + list.get(position).getService_name(), 3, R.color.gray_normal), TextView.BufferType.SPANNABLE);
		return convertView;
	}

	/**
	 * Service types with their doctors, cached for the adapter's lifetime. It stays null until the
	 * info request first succeeds.
	 */
	private List<DoctorAppointmentManage> ap_list;

	/**
	 * Fetches the service list only while ap_list is null and then opens the dialog; later taps
	 * reuse the cache. On a non-zero errcode, a JSON error or a transport error, no dialog is
	 * shown and ap_list stays null, so the next tap tries again.
	 */
	public void getDealDetails(final int position)
	{
		if (ap_list == null)
		{
			HttpBean httpBean = new HttpBean("http://api.service.example:18088/v2/service/info");
			httpBean.addRequstParams("token", Utils.getToken(contex));
			Http.httpRequst(httpBean, contex, new Http.HttpCallBack()
			{
				@Override
				public void success(String result)
				{
					try
					{
						Gson gson = new Gson();
						JSONObject jsonObject = new JSONObject(result);
						// errcode is compared as text, so "0" matches whether the server sends a
						// number or a string.
						if (jsonObject.get("errcode").toString().equals("0"))
						{
							JSONArray jsonArray = jsonObject.getJSONArray("infos");
							// The TypeToken keeps the generic element type, so Gson builds
							// DoctorAppointmentManage objects rather than maps.
							ap_list = gson.fromJson(jsonArray.toString(), new TypeToken<List<DoctorAppointmentManage>>()
							{
							}.getType());
							showDealView(position);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void error(Throwable ex, boolean isOnCallback)
				{

				}
			});
		}
		else
		{
			showDealView(position);
		}
	}

	/**
	 * Dialog widgets and choices live in fields because the button, spinner and date listeners,
	 * commitDeal and selectNum all read them after showDealView returns. Each showDealView call
	 * replaces them with the new dialog's views.
	 */
	private ArrayList<String> mItems = new ArrayList<>();
	private AppCompatSpinner style_sp;
	private AppCompatSpinner doctor_sp;
	private TextView amd_time;
	private TextView amd_username;
	private ArrayList<String> doctor_names = new ArrayList<>();
	private List<DoctorAppointmentManageDetail> doctor_list;
	private TextView amd_selectnum;
	private RadioButton amd_radio_morning;
	private RadioButton amd_radio_afternoon;
	private TextView amd_selectnumtext;

	/**
	 * Builds and shows the handle dialog for the patient at position, then fills in the system
	 * time, the patient's name, and the service spinner from ap_list preselected on the patient's
	 * current service. Choosing a service fills the doctor spinner with that service's doctors.
	 */
	public void showDealView(final int position)
	{
		View view = LayoutInflater.from(contex).inflate(R.layout.dialog_apponitmentmanageone, null);
		style_sp = (AppCompatSpinner) view.findViewById(R.id.amd_style);
		doctor_sp = (AppCompatSpinner) view.findViewById(R.id.amd_doctor);
		amd_time = (TextView) view.findViewById(R.id.amd_time);
		amd_username = (TextView) view.findViewById(R.id.amd_username);
		amd_selectnum = (TextView) view.findViewById(R.id.amd_selectnum);
		amd_selectnumtext = (TextView) view.findViewById(R.id.amd_selectnumtext);
		amd_radio_morning = (RadioButton) view.findViewById(R.id.amd_radio_morning);
		amd_radio_afternoon = (RadioButton) view.findViewById(R.id.amd_radio_afternoon);

		final AlertDialog.Builder ap_dialog = new AlertDialog.Builder(contex);
		ap_dialog.setView(view);
		ap_dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Restores mShowing to true so that cancelling really closes the dialog, even
				// after an earlier commit attempt without a half-day set it false.
				setDialogNoDismiss(dialog, true);
				dialog.cancel();
			}
		}).setPositiveButton(R.string.commit, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Without a half-day choice, the dialog is kept open so one can be picked;
				// otherwise mShowing is restored so the dialog closes after this click.
				if (!checkIsTime())
				{
					MyToast.makeText(contex, "请选择上午，下午").show();
					setDialogNoDismiss(dialog, false);
					return;
				}
				else
				{
					setDialogNoDismiss(dialog, true);
				}

				// Morning sends half "1" and afternoon "2", the same codes getView reads back.
				if (amd_radio_morning.isChecked())
					commitDeal("1", position);
				else if (amd_radio_afternoon.isChecked())
					commitDeal("2", position);
			}
		});
		ap_dialog.show();

		amd_time.setText(Utils.getSystemTime());
		amd_username.setText("姓名:" + list.get(position).getUser_name());

		// Without a service list the spinners stay empty, so a later commit stops with the
		// no-doctor toast.
		if (ap_list == null)
		{
			return;
		}
		// mItems is shared across dialogs, so it is cleared before refilling. Its order follows
		// ap_list, so a spinner index is also an ap_list index.
		mItems.clear();
		for (int i = 0; i < ap_list.size(); i++)
		{
			mItems.add(ap_list.get(i).getService_name());
		}

		ArrayAdapter<String> stye_adapter = new ArrayAdapter<>(contex, R.layout.simple_spinner_item, R.id.spinner_item, mItems);
		stye_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		style_sp.setAdapter(stye_adapter);
		style_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The inner position is the spinner index and shadows the row position.
				// doctor_names and doctor_list come from the same doctors list, so their indices
				// line up.
				doctor_names.clear();
				for (int i = 0; i < ap_list.get(position).getDoctors().size(); i++)
				{
					doctor_names.add(ap_list.get(position).getDoctors().get(i).getDoctor_name());
				}

				doctor_list = ap_list.get(position).getDoctors();

				doctor_adapter = new ArrayAdapter<>(contex, R.layout.simple_spinner_item, R.id.spinner_item, doctor_names);
				doctor_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				doctor_sp.setAdapter(doctor_adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// Picks the last service whose name equals the patient's service. With no match, or an
		// empty name, the spinner keeps its default first item.
		String serviceName = list.get(position).getService_name();

		int selectedIndex = -1;
		for (int i = 0; i < mItems.size(); i++)
		{
			if (!TextUtils.isEmpty(serviceName) && serviceName.equals(mItems.get(i)))
			{
				selectedIndex = i;
			}
		}
		if (selectedIndex >= 0)
		{
			style_sp.setSelection(selectedIndex, true);
		}

		// Keeps doctor_uid in step with the doctor spinner; commitDeal and selectNum send that
		// value.
		doctor_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (doctor_list != null)
				{
					doctor_uid = doctor_list.get(position).getDoctor_uid();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		//选择日期
		amd_time.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Calendar calendar = Calendar.getInstance();
				// The picker opens on today's date. Calendar.MONTH is zero-based, which is the
				// form DatePickerDialog takes.
				DatePickerDialog picker = new DatePickerDialog(contex, new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
					{
						// Builds yyyy-MM-dd by adding one to the zero-based month and zero-padding
						// month and day, so monthOfYear 2 and dayOfMonth 5 give "-03-05" after the
						// year.
						String choose_time = (year + "-") + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
						// When Utils.compareTime returns true for the current time against the
						// chosen date, the choice is rejected with a toast and the field keeps its
						// previous date.
						if (Utils.compareTime(Utils.getSystemTime(), choose_time))
						{
							MyToast.makeText(contex, "时间不能小于当前时间").show();
						}
						else
						{
							amd_time.setText(choose_time);
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				picker.show();
			}
		});

		// Asks for the booked count on the chosen date, half-day and doctor; a half-day choice is
		// required first.
		amd_selectnum.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!checkIsTime())
				{
					MyToast.makeText(contex, "请选择上午，下午").show();
					return;
				}
				if (amd_radio_morning.isChecked())
					selectNum(position, "1");
				else if (amd_radio_afternoon.isChecked())
					selectNum(position, "2");

			}
		});
	}

	/**
	 * Sends the handle request with state "2" and the chosen date, doctor, half-day and service.
	 * errcode 0 shows success and calls reflashData. errcode 30083 opens a notice that the patient
	 * already has this kind of surgery that day. Any other code shows a failure toast.
	 */
	private void commitDeal(String half, final int postion)
	{
		// A service with no doctors leaves the doctor spinner without a selection, so the request
		// stops here.
		if (doctor_sp.getSelectedItem() == null)
		{
			MyToast.makeText(contex, "该类型没有可选的医生").show();
			return;
		}
		HttpBean httpBean = new HttpBean("http://api.service.example:18088/v2/service/handle");
		httpBean.addRequstParams("date", amd_time.getText().toString());
		httpBean.addRequstParams("doctor", doctor_uid);
		httpBean.addRequstParams("state", "2");
		httpBean.addRequstParams("doctor_name", doctor_sp.getSelectedItem().toString());
		httpBean.addRequstParams("half", half);
		httpBean.addRequstParams("id", list.get(postion).getOrder_id());

		// service_id is taken from the ap_list entry whose name equals the selected service; with
		// no match, it is not sent.
		String style_name = style_sp.getSelectedItem().toString();

		for (int i = 0; i < ap_list.size(); i++)
		{
			String servicename = ap_list.get(i).getService_name();
			if (!TextUtils.isEmpty(servicename) && servicename.equals(style_name))
			{
				httpBean.addRequstParams("service_id", ap_list.get(i).getId());
			}
		}

		httpBean.addRequstParams("title", style_name);
		httpBean.addRequstParams("token", Utils.getToken(contex));

		Http.httpRequst(httpBean, contex, new Http.HttpCallBack()
		{
			@Override
			public void success(String result)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.get("errcode").toString().equals("0"))
					{
						MyToast.makeText(contex, "处理成功").show();
						reflashData.reflashData();
					}
					else if (jsonObject.get("errcode").toString().equals("30083"))
					{
						new android.support.v7.app.AlertDialog.Builder(contex).setTitle(R.string.title_note).setMessage("该病人当天已安排该类手术").setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).show();
					}
					else
					{
						MyToast.makeText(contex, "处理失败").show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void error(Throwable ex, boolean isOnCallback)
			{

			}
		});

	}

	/**
	 * Writes the returned number followed by 人 into amd_selectnumtext. Non-zero codes, JSON errors
	 * and transport errors leave the text as it was.
	 */
	private void selectNum(int position, String half)
	{

		HttpBean httpBean = new HttpBean("http://api.service.example:18088/v2/service/count");
		httpBean.addRequstParams("date", amd_time.getText().toString());
		httpBean.addRequstParams("half", half);
		httpBean.addRequstParams("doctor_uid", doctor_uid);
		httpBean.addRequstParams("token", Utils.getToken(contex));

		Http.httpRequst(httpBean, contex, new Http.HttpCallBack()
		{
			@Override
			public void success(String result)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.get("errcode").toString().equals("0"))
					{
						amd_selectnumtext.setText(jsonObject.get("number").toString() + "人");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void error(Throwable ex, boolean isOnCallback)
			{

			}
		});
	}

	/**
	 * Uid of the doctor last reported by the doctor spinner; it is null until the spinner first
	 * reports a selection.
	 */
	private String doctor_uid;

	/**
	 * True when either half-day radio button is checked; it reads the widgets of the dialog shown
	 * most recently.
	 */
	public boolean checkIsTime()
	{
		return amd_radio_morning.isChecked() || amd_radio_afternoon.isChecked();
	}

	/**
	 * Sets the mShowing flag declared on the dialog's superclass by reflection, so a button click
	 * can keep the dialog open (false) or let it close (true). A reflection failure is only
	 * printed.
	 */
	public void setDialogNoDismiss(DialogInterface dialog, Boolean isDismiss)
	{
		try
		{
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isDismiss); // mShowing为false时，点击按钮后对话框不会关闭
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Caches a row's six TextViews in the view's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	public class ViewHolder
	{
		TextView amci_username;
		TextView amci_doctorname;
		TextView amci_style;
		TextView amci_userage;
		TextView amci_doctortime;
		TextView amci_deal;
	}

	/**
	 * Implemented by the list's owner to reload appointments after a successful handle request.
	 */
	public interface ReflashData
	{
		public void reflashData();
	}
}
