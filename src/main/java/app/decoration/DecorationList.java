/*
 * Holds decoration configs sorted by start time and returns the ones active at a given time in
 * their original list order. The constructor numbers each config by input position, then sorts by
 * start; getItemsAt walks the sorted list, permanently dropping configs reported as ended and
 * stopping at the first one not yet started.
 */
package app.decoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import media.util.TimeSpanUtils;

public class DecorationList {
    
    public final List items;                // 按时序排序的修饰配置
    public Comparator comparator; // 按 index 排序的比较器
    
    /**
     * 修饰配置集合
     * @param list 修饰配置列表
     */
    public DecorationList(List list) {
        // A null or empty input leaves items and comparator null; getItemsAt then returns null for
        // any time.
        if (list == null || list.isEmpty()) {
            items = null;
        } else {
            items = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); ++i) {
                DecorationConfig config = (DecorationConfig) list.get(i);
                config.index = i;
                items.add(config);
            }
            
            // 按时序排序
            Collections.sort(items, new Comparator<DecorationConfig>() {
                @Override
                public int compare(DecorationConfig o1, DecorationConfig o2) {
                    // The long difference is clamped to -1..1 before the int cast, so starts
                    // 5,000,000,000 and 0 give 1 instead of an overflowed value; the sort is
                    // stable, so equal starts keep input order.
                    return (int) Math.max(Math.min(TimeSpanUtils.getStart(o1.timeRange) -
                            TimeSpanUtils.getStart(o2.timeRange), 1L), -1L);
                }
            });
            
            comparator = new Comparator<DecorationConfig>() {
                @Override
                public int compare(DecorationConfig o1, DecorationConfig o2) {
                    return Math.max(Math.min(o1.index - o2.index, 1), -1);
                }
            };
        }
    }
    
    /**
     * 给定时间点所有可用的修饰配置
     */
    public List getItemsAt(long timeUs) {
        if (items == null) {
            return null;
        }
        
        List list = new ArrayList();
        List removeList = new ArrayList();
        
        for (DecorationConfig item : (List<DecorationConfig>) items) {
            if (TimeSpanUtils.hasEnded(item.timeRange, timeUs)) {
                // 已结束的
                removeList.add(item);
                continue;
            }
            
            if (!TimeSpanUtils.hasStarted(item.timeRange, timeUs)) {
                // Later configs start no earlier, so none of them can be active either.
                break;
            }
            list.add(item);
        }
        
        items.removeAll(removeList);
        
        // 恢复为原先的顺序
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
        
        return list.isEmpty() ? null : list;
    }
    
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }
}
