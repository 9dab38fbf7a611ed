/*
 * Orders IMMessage objects by record_date, earliest first. Both date strings are parsed with
 * DateHelper and their millisecond times compared, and equal times return 0. Any object that is
 * not an IMMessage fails the cast.
 */
package com.jalvirex.reactor.util;

import com.jalvirex.db.common.entity.IMMessage;
import com.jalvirex.ytzq.helpers.DateHelper;

import java.util.Comparator;
import java.util.Date;

/**
 * 消息排序
 *
 */
public class IMMessageComparator implements Comparator {
    
    public IMMessageComparator(){
    }

    /**
     * 比较
     */
    public int compare(Object lhs, Object rhs) {
        IMMessage lIMMessage = (IMMessage) lhs;
        IMMessage rIMMessage = (IMMessage) rhs;
        String lvalDate = lIMMessage.getRecord_date();
        String rvalDate = rIMMessage.getRecord_date();
        
        Date ldate = DateHelper.parseString(lvalDate);
        Date rdate = DateHelper.parseString(rvalDate);
        if (ldate.getTime() < rdate.getTime())
            return -1;
        else if (ldate.getTime() == rdate.getTime())
            return 0;
        else
            return 1;
    }
}
