/*
 * Changes header clicks from the default two-state toggle to a three-state cycle: ascending, then
 * descending, then unsorted (the model's order).
 */
package jp.gr.java_conf.nonta.convert.environ;

import java.util.ArrayList;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import jp.gr.java_conf.nonta.util.GetClassName;
import jp.gr.java_conf.nonta.util.Logger2;

/**
 * テーブルの行ソーター
 */
public class TableRowSorterExt extends TableRowSorter<TableModel> {

	/** log */
	private static Logger2 log = Logger2.getLogger(GetClassName
			.getClassNameNE());

	/**
	 * コンストラクタ
	 */
	public TableRowSorterExt(final TableModel model) {
		super(model);
	}

	/**
	 * 指定したカラムのソートキーの昇順/降順/ソートなしを設定する。 　最後の選択が降順の場合、次の選択ソートなしとする。
	 * 
	 * @param column
	 *            カラムモデル番号
	 */
	@Override
	public void toggleSortOrder(final int column) {
		int columnCount = getModelWrapper().getColumnCount();
		// Columns that are out of range or not sortable skip the check and go straight to the base
		// method.
		if (column >= 0 && column < columnCount && isSortable(column)) {
			// 先頭のソートキーを確認する
			List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
			// For example, if column 0 is first and DESCENDING and column 0 is clicked, the keys
			// are cleared; any other case is left to the base toggle.
			if (!keys.isEmpty()) {
				RowSorter.SortKey sortKey = keys.get(0);
				SortOrder order = sortKey.getSortOrder();
				log.trace("ソート：指定カラム=" + column + ",総カラム数=" + columnCount
						+ ",オーダ=" + order);
				// ソート最終ステータスが降順時には、ソート解除する
				if (sortKey.getColumn() == column
						&& order == SortOrder.DESCENDING) {
					// ソートキー無しにする
					setSortKeys(null);
					return;
				}
			}
		}
		super.toggleSortOrder(column);
	}

}
