/*
 * Sorts a table while pinning the model's last row to the bottom. The model wrapper hands out each
 * cell wrapped with a flag telling whether it lies in the last row. The comparator from
 * getComparator checks that flag before comparing values. useToString returning false makes the
 * sorter pass these wrappers, not strings, to the comparator, which reads the current sort keys to
 * offset the reversal applied to descending order.
 */
package org.renvimex.datamodule.table;

import java.util.Comparator;
import java.util.List;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Row sorter that keeps the last model row (the empty row for adding a new entry) at the end
 * whatever the sort order. Cell values reach the comparators and row filters wrapped in
 * TableCellValue.
 */
public class AddRowTableSorter<M extends TableModel> extends TableRowSorter<M> {

    public static class TableCellValue {

        public Object value;
        /**
         * True only for cells of the model's last row as counted when the value was fetched.
         */
        private final boolean addRow;

        public TableCellValue(Object value, boolean addRow) {
            this.value = value;
            this.addRow = addRow;
        }

        @Override
        public String toString() {
            // Row filters and text-based code see the value's text, "" for null.
            return value == null ? "" : value.toString();
        }
    }

    public AddRowTableSorter(final M model) {
        super(model);
        // Row identifiers are the model row indexes.
        setModelWrapper(new ModelWrapper<M, Integer>() {
            @Override
            public M getModel() {
                return model;
            }

            @Override
            public int getColumnCount() {
                return model.getColumnCount();
            }

            @Override
            public int getRowCount() {
                return model.getRowCount();
            }

            @Override
            public Object getValueAt(int row, int column) {
                // The row count is read on every call, so when a row is appended the flag moves to
                // the new last row; an empty model flags no row.
                return new TableCellValue(model.getValueAt(row, column), row == model.getRowCount() - 1);
            }

            @Override
            public Integer getIdentifier(int row) {
                return row;
            }
        });
    }

    @Override
    protected boolean useToString(int column) {
        return false;
    }

    @Override
    public Comparator<?> getComparator(final int column) {
        return new Comparator<TableCellValue>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(TableCellValue a, TableCellValue b) {
                // Ascending, the add row yields 1 and sorts after; descending, it yields -1, which
                // the sorter negates to 1, so it still sorts after.
                if (a.addRow != b.addRow) {
                    // the sorter reverses results for a descending sort: keep the add row last
                    int last = isDescending(column) ? -1 : 1;
                    return a.addRow ? last : -last;
                }
                if (a.value == null || b.value == null) {
                    // Null values sort before non-null ones, and two nulls are equal.
                    return a.value == null ? (b.value == null ? 0 : -1) : 1;
                }
                // Comparables of the same class compare natively, e.g. Integers 9 < 10; mixed
                // classes fall back to case-insensitive text, where "10" < "9".
                if (a.value instanceof Comparable && a.value.getClass().equals(b.value.getClass())) {
                    return ((Comparable<Object>) a.value).compareTo(b.value);
                }
                return a.value.toString().compareToIgnoreCase(b.value.toString());
            }
        };
    }

    /**
     * Only the sort key of this column counts; a column without one is treated as ascending.
     */
    private boolean isDescending(int column) {
        List<? extends SortKey> keys = getSortKeys();
        for (SortKey k : keys) {
            if (k.getColumn() == column) {
                return k.getSortOrder() == SortOrder.DESCENDING;
            }
        }
        return false;
    }
}
