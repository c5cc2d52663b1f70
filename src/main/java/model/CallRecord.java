package model;

import java.util.Date;

/** A row of the blocked log: a blocked call (SmsEntity) or a blocked message (ConversationEntity). */
public interface CallRecord {
    String getNumberKey();

    Date getDate();

    String getNumber();

    enum CallType {
        CALL(1);
        public final Integer value;

        CallType(int value) {
            this.value = value;
        }
    }
}
