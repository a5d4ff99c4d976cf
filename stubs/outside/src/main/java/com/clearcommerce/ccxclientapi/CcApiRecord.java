/* Stand-in for the payment gateway client's CcApiRecord: a named record holding typed fields and child records. */
package com.clearcommerce.ccxclientapi;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CcApiRecord {

    private final String name;
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    private final List<CcApiRecord> records = new ArrayList<CcApiRecord>();
    // per child name: index in records of the last one returned by getFirstRecord/getNextRecord
    private final Map<String, Integer> cursors = new HashMap<String, Integer>();

    CcApiRecord(String name) {
        this.name = name;
    }

    public CcApiRecord addRecord(String recordName) throws CcApiException {
        if (recordName == null || recordName.length() == 0) {
            throw new CcApiException("A record needs a name");
        }
        CcApiRecord record = new CcApiRecord(recordName);
        records.add(record);
        return record;
    }

    public CcApiRecord getFirstRecord(String recordName) {
        cursors.remove(recordName);
        return getNextRecord(recordName);
    }

    /** The next child record of that name after the last one returned; the first when none was. */
    public CcApiRecord getNextRecord(String recordName) {
        Integer last = cursors.get(recordName);
        for (int i = (last == null) ? 0 : last.intValue() + 1; i < records.size(); i++) {
            if (records.get(i).name.equals(recordName)) {
                cursors.put(recordName, Integer.valueOf(i));
                return records.get(i);
            }
        }
        cursors.put(recordName, Integer.valueOf(records.size()));
        return null;
    }

    public void setFieldString(String fieldName, String value) throws CcApiException {
        setField(fieldName, value);
    }

    public void setFieldS32(String fieldName, int value) throws CcApiException {
        setField(fieldName, Integer.valueOf(value));
    }

    /** value as "MM/YY" (a four-digit year is accepted too). */
    public void setFieldExpirationDate(String fieldName, String value) throws CcApiException {
        if (value == null || !value.matches("(0?[1-9]|1[0-2])/(\\d\\d|\\d\\d\\d\\d)")) {
            throw new CcApiException("Not an expiration date MM/YY: " + value);
        }
        setField(fieldName, value);
    }

    public void setFieldMoney(String fieldName, CcApiMoney value) throws CcApiException {
        setField(fieldName, value);
    }

    /** The field's value as text, null when the record has no such field. */
    public String getFieldString(String fieldName) {
        Object value = fields.get(fieldName);
        return (value == null) ? null : value.toString();
    }

    /** The field's value when it was set as a number, else null. */
    public Integer getFieldS32(String fieldName) {
        Object value = fields.get(fieldName);
        return (value instanceof Integer) ? (Integer) value : null;
    }

    private void setField(String fieldName, Object value) throws CcApiException {
        if (fieldName == null || fieldName.length() == 0) {
            throw new CcApiException("A field needs a name");
        }
        if (value == null) {
            throw new CcApiException("No value for field " + fieldName);
        }
        fields.put(fieldName, value);
    }

    /** Copies the field of that name, if set, onto another record. */
    void copyField(String fieldName, CcApiRecord target) {
        Object value = fields.get(fieldName);
        if (value != null) {
            target.fields.put(fieldName, value);
        }
    }

    void write(Writer w, String indent) throws IOException {
        w.write(indent + name + "\n");
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            w.write(indent + "  " + field.getKey() + " = " + field.getValue() + "\n");
        }
        for (CcApiRecord record : records) {
            record.write(w, indent + "  ");
        }
    }
}
