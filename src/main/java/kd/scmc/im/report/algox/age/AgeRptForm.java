/*
 * Runs the stock age report's filter form. Its main job is to keep the age entry in step with the
 * user's edits; each row of that entry is one age band with an interval in days. Each add, delete,
 * interval edit or scheme load leads back to initAgeEntry(int[]), which drops every row and
 * rebuilds them from cumulative day boundaries. The boundaries come from the entry itself or, when
 * age groups are hidden, from the retrospect days. The changed flag keeps a rebuild from starting
 * another one through the events it fires. On query, verifyQuery packs an AgeRptParam into the
 * custom params under its class name, and beforeQuery reads it back to add warehouse ids. Shared
 * report behaviour is delegated to one lazily created RptForm.
 */
package kd.scmc.im.report.algox.age;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.report.IReportView;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.scmc.im.business.helper.AuxptyFilterHelper;
import kd.scmc.im.report.algox.util.RptForm;
import kd.scmc.im.report.algox.util.RptUtil;

/**
 * 
 * 	库存账龄分析
 *
 */
public final class AgeRptForm extends AbstractReportFormPlugin implements BeforeF7SelectListener, BeforeFilterF7SelectListener {
	/**
	 * Created on first use by getRptForm and bound to this plugin's view; every delegated call
	 * goes through the same instance.
	 */
	private RptForm localRptForm;

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		getRptForm().register(this);
	}

	private RptForm getRptForm() {
		if (localRptForm == null) {
			localRptForm = new RptForm(getView());
		}
		return localRptForm;
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// The filter grid setup runs first, and then the age entry is filled with the bands built
		// from the new data's defaults.
		getRptForm().initPage(getRemoveFilterGridCols());
		
		initAgeEntry();
	}

	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
		super.afterAddRow(e);
		
		AuxptyFilterHelper.setAuxEntryEnable(getModel(), getView());
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		setVisibleByShowAgeGrp();
		getRptForm().changeContainLowerGrp();
	}

	private void setVisibleByShowAgeGrp() {
		Object showAgeGroup = getModel().getValue(AgeRpt.SHOW_AGE_GROUP);
		// The show-age-group field must hold a Boolean here, because the cast is unboxed straight
		// away. Grouped mode shows the age distribution entry, and detail mode shows the
		// retrospect days field.
		boolean isShowAgeGroup = (Boolean) showAgeGroup;
		// 账龄分布
		getView().setVisible(isShowAgeGroup, AgeRpt.AGESETTING);
		// 账龄追溯范围（天）
		getView().setVisible(!isShowAgeGroup, AgeRpt.RETROSPECT_DAYS);
	}

	/**
	 * Set while the entry is rebuilt, so the changes the rebuild fires do not start another one.
	 */
	private volatile boolean changed;

	private void initAgeEntry() {
		if (changed) {
			return;
		}
		changed = true;
		initAgeEntry(buildAgeSegment());
		changed = false;
	}

	/**
	 * Takes cumulative boundaries and turns them into rows. Row i covers ages[i] to ages[i+1] and
	 * stores their difference as its interval; the last row is open-ended and gets a null
	 * interval. For example, {0,30,60,120} gives four rows with intervals 30, 30, 60 and null.
	 */
	private void initAgeEntry(int[] ages) {
		IDataModel model = getModel();
		model.deleteEntryData(AgeRpt.E_age_entry);
		// The rows are created in one batch, and the returned indexes are used for every later
		// setValue, so positions stay right even if they are not 0..n-1.
		int[] idxs = getModel().batchCreateNewEntryRow(AgeRpt.E_age_entry, ages.length);
		for (int i = 0; i < ages.length; i++) {
			if (i == ages.length - 1) {
				model.setValue(AgeRpt.F_age_name, AgeRptUtil.buildAgeLastName(ages[i]), idxs[i]);
				// 结束时间不录入，默认值为空 
				model.setValue(AgeRpt.F_age_val, null, idxs[i]);
			} else {
				model.setValue(AgeRpt.F_age_name, AgeRptUtil.buildAgeName(ages[i], ages[i + 1]), idxs[i]);
				model.setValue(AgeRpt.F_age_val, ages[i + 1] - ages[i], idxs[i]);
			}
			// Band names are derived from the intervals, so the name cell is locked and only the
			// interval can be edited.
			getView().setEnable(Boolean.FALSE, idxs[i], AgeRpt.F_age_name);
		}
	}

	/**
	 * Grouped mode builds user-defined bands from the age entry. Detail mode builds one band per
	 * day up to the retrospect range.
	 */
	private int[] buildAgeSegment() {
		boolean showAgeGroup = (Boolean) getModel().getValue(AgeRpt.SHOW_AGE_GROUP);
		if (showAgeGroup) {
			return buildAgeSegment(getModel().getDataEntity(true));
		} else {
			return buildDetailAgeSegment();
		}
	}

	/**
	 * 构造账龄天数,根据账龄追溯范围（天）
	 * @return
	 */
	private int[] buildDetailAgeSegment() {
		// Accepts 1 to 365 days and otherwise raises a business error. For 3 days the result is
		// {0,1,2,3}: three one-day bands plus an open last band from day 3.
		Object value = getModel().getValue(AgeRpt.RETROSPECT_DAYS);
		if(value==null) {
			throw new KDBizException(ResManager.loadKDString("请录入“账龄追溯范围（天）”。", "AgeRptForm_3", "scmc-im-report"));
		}
		int retrospectDays = (Integer)value;
		if(retrospectDays<=0) {
			throw new KDBizException(ResManager.loadKDString("“账龄追溯范围（天）”必须大于0。", "AgeRptForm_4", "scmc-im-report"));
		}
		if(retrospectDays>365) {
			throw new KDBizException(ResManager.loadKDString("“账龄追溯范围（天）”不能大于365。", "AgeRptForm_5", "scmc-im-report"));
		}
		int [] ageSegment = new int[retrospectDays+1];
		for(int i=0;i<retrospectDays+1;i++) {
			ageSegment[i] = i;
		}
		return ageSegment;
	}

	/**
	 * 构造账龄天数
	 * 
	 * @param data
	 * @return
	 */
	private int[] buildAgeSegment(DynamicObject data) {
		// Turns the interval entered on each row into running-sum boundaries that start at 0. Rows
		// whose interval is zero or less add nothing. For example, intervals 30, 30, 60 and null
		// give the list [0,30,30,60] and then the boundaries {0,30,60,120}.
		DynamicObjectCollection ageSetting = data.getDynamicObjectCollection(AgeRpt.E_age_entry);
		List<Integer> ages = new ArrayList<Integer>(ageSetting.size());
		ages.add(0);
		int age = 0;
		for (int i = 0; i < ageSetting.size(); i++) {
			// After a row deletion sets the cache flag, a last row that carries a value is left
			// out. The flag lives only through the rebuild that follows the deletion.
			if(i==ageSetting.size()-1) {
				//最后一行为呆滞
				Map<String, String> cache = getView().getPageCache().getAll();
				String deleteAgeRow = cache.get(AgeRpt.Del_age_row);
				DynamicObject row = ageSetting.get(i);
				// Worked case: the rows are 30, 30 and an open last row, and the user deletes the
				// open row. The new last row (30) is then skipped, the boundaries become {0,30},
				// and the rebuild makes the second row open-ended again.
				if (row.get(AgeRpt.F_age_val)!=null && AgeRpt.TRUE.equals(deleteAgeRow)) {
					cache.remove(AgeRpt.Del_age_row);
					continue;
				}
			}
			age = ageSetting.get(i).getInt(AgeRpt.F_age_val);
			if (age > 0) {
				ages.add(age);
			}
		}
		// With only the leading 0 there is no band at all, so the default segment from AgeRptUtil
		// is returned instead of a single-boundary array.
		if (ages.size() < 2) {
			// 防止无输入时报错
			return AgeRptUtil.DEF_AGE_SEGMENT;
		}
		int[] ageSegment = new int[ages.size()];
		for (int i = 0; i < ageSegment.length; i++) {
			// Each boundary is the previous boundary plus this row's interval, so the array is
			// strictly increasing.
			ageSegment[i] = i == 0 ? 0 : ageSegment[i - 1] + ages.get(i);
		}
		return ageSegment;
	}

	@Override
	public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
		super.beforeDeleteRow(e);
		if (AgeRpt.E_age_entry.equals(e.getEntryProp().getName())) {
			int[] rowIndexs = e.getRowIndexs();
			// Rows 0 and 1 are reserved. The deletion is refused when the first index in the
			// deletion set is either of them.
			if (rowIndexs[0] == 0 || rowIndexs[0] == 1) {
				throw new KDBizException(ResManager.loadKDString("第一行和第二行为保留行，不能删除。", "AgeRptForm_1", "scmc-im-report"));
			}
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		// RptForm sees every property change before the age-specific handling below.
		getRptForm().propertyChanged(e);
		String key = e.getProperty().getName();
		switch(key) {
		case AgeRpt.F_age_val:
			ageValChanged(e);
			break;
		case AgeRpt.SHOW_AGE_GROUP:
			setVisibleByShowAgeGrp();
			break;
		}
	}
	
	// 间隔天数改变
	private void ageValChanged(PropertyChangedArgs e) {
		// Only the first entry of the change set is read, so one row's edit drives the restore or
		// the rebuild.
		ChangeData[] changeSet = e.getChangeSet();
		Object newValue = changeSet[0].getNewValue();
		Object oldValue = changeSet[0].getOldValue();
		int rowIndex = changeSet[0].getRowIndex();
		// A null or zero interval is refused. The old value is put back inside beginInit/endInit,
		// so the restore is not handled as a new user edit and does not reach this method again.
		if (newValue == null || (Integer) newValue == 0) {
			getView().showErrorNotification(ResManager.loadKDString("间隔天数值不能为空。","AgeRptForm_2","scmc-im-report"));
			getModel().beginInit();
			getModel().setValue(AgeRpt.F_age_val, oldValue, rowIndex);
			getModel().endInit();
			return;
		} else {
			// A valid interval rebuilds the whole entry, so every later band name and boundary
			// shifts to match.
			initAgeEntry();
		}
	}

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		// The query is blocked when the inventory organisation or the grouping standard is empty,
		// or when RptForm's data-control check fails. Only then is the parameter built.
		IReportView view = getView();
		if (RptUtil.isNull(view, "invorg") || RptUtil.isNull(view, "groupstandard")) {
			return false;
		}
		if (!getRptForm().checkDataCtrl()) {
			return false;
		}
		ReportQueryParam param = this.getQueryParam();
		AgeRptParam reportParam = buildReportParms();
		param.getCustomParam().put(AgeRptParam.class.getName(), reportParam);
		return true;
	}

	@Override
	public void beforeQuery(ReportQueryParam queryParam) {
		super.beforeQuery(queryParam);
		List<Long> warehouseIds = getRptForm().warehouseBeforeQuery(queryParam, getModel(), AgeRpt.P_name);
		AgeRptParam rptParam = (AgeRptParam) queryParam.getCustomParam().get(AgeRptParam.class.getName());
		rptParam.setWareHouseIds(warehouseIds);
	}

	private AgeRptParam buildReportParms() {
		AgeRptParam param = new AgeRptParam();

		getRptForm().buildRptParam(param);

		DynamicObject data = getModel().getDataEntity();
		// A null closing date is passed on as-is, and AgeRptParam then uses today's date. In
		// detail mode, buildAgeSegment can throw here when the retrospect days are missing or out
		// of range.
		param.setClosingDate(data.getDate(AgeRpt.F_closing_date), buildAgeSegment());
		param.setShowAgeGroup(data.getBoolean(AgeRpt.SHOW_AGE_GROUP));
		return param;
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent f7) {
		getRptForm().beforeF7Select(f7);
	}

	@Override
	public void beforeF7Select(BeforeFilterF7SelectEvent f7) {
		getRptForm().beforeF7Select(f7, getModel());
	}

	/**
	 * These filter-grid columns are taken out when the page is initialised.
	 */
	private Set<String> getRemoveFilterGridCols() {
		Set<String> removedPros = new HashSet<String>();
		removedPros.add("datatype");
		removedPros.add("biztime");
		removedPros.add("materialmasterid");
		return removedPros;
	}

	@Override
	public void afterDeleteRow(AfterDeleteRowEventArgs e) {
		String name = e.getEntryProp().getName();
		switch(name) {
		case AgeRpt.E_age_entry:
			delterAgeEntryRow();
			break;
		}
	}
	
	/**
	 * Sets the page-cache flag only around the rebuild, so that buildAgeSegment can tell a
	 * deletion-driven rebuild from an interval edit. buildAgeSegment also clears the flag when it
	 * skips a valued last row.
	 */
	private void delterAgeEntryRow() {
		Map<String, String> all = getView().getPageCache().getAll();
		all.put(AgeRpt.Del_age_row, AgeRpt.TRUE);
		initAgeEntry();
		all.remove(AgeRpt.Del_age_row);
	}

	@Override
	public void loadOtherEntryFilter(DynamicObject scheme) {
		super.loadOtherEntryFilter(scheme);
		// Set while rebuilding, so the no-argument initAgeEntry calls it fires leave the scheme's
		// rows unchanged.
		changed = true;
		// Takes the boundaries from the loaded scheme's own age entry rather than from the current
		// model, and then writes them into the model.
		int[] ageSegment = buildAgeSegment(scheme);
		initAgeEntry(ageSegment);
		changed = false;
		getRptForm().loadOtherEntryFilter(scheme);
	}

	@Override
	public void setOtherEntryFilter(FilterInfo filterInfo) {
		// The aux-property entry and the age entry are both saved with the filter scheme, so a
		// loaded scheme can restore the age bands.
		getRptForm().saveEntryFilter("auxentry", AgeRpt.E_age_entry);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent evt) {
		getRptForm().closedCallBack(evt);
	}

	@Override
	public void click(EventObject evt) {
		getRptForm().click(evt, this);
	}
	
	@Override
	public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
		super.beforeFieldPostBack(e);
		String key = e.getKey();
		// A retrospect range above 365 is stopped before it reaches the model. The field display
		// is refreshed back to its old value and a tip is shown. Blank input passes through
		// untouched.
		if(AgeRpt.RETROSPECT_DAYS.equals(key)) {
			Object range = e.getValue();
			if(StringUtils.isBlank(range)) {
				return;
			}
			if(Integer.parseInt(range.toString())>365) {
				e.setCancel(true);
				this.getView().updateView(key);
				this.getView().showTipNotification(ResManager.loadKDString("“账龄追溯范围（天）”不能大于365。", "AgeRptForm_5", "scmc-im-report"));
			}
		}
	}
}
