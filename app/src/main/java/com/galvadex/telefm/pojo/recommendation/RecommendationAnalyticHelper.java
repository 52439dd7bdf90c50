/*
 * Remembers, per program id, when an analytics action was last marked as sent. A first action is
 * due only for ids never marked, while a regular action is due again once more than ten seconds
 * have passed.
 */
package com.galvadex.telefm.pojo.recommendation;

import java.util.HashMap;
import java.util.Map;

/*
  класс хранит список идентификаторов последних показанных рекомендаций с временными метками их отправки на сервер.
 */
public class RecommendationAnalyticHelper {

    private Map<Long, Long> recommendations = new HashMap<>();
    private static final int ANALYTIC_TIMEOUT = 10000;

    public boolean needToSendFirstAction(long program_id){
        return !recommendations.containsKey(program_id);
    }

    public boolean needToSendRegularAction(long program_id){
        boolean needToSend = true;
        if (recommendations.containsKey(program_id)){
            // Example: marked at 1000 ms and checked at 11000 gives 10000, which is not greater
            // than 10000, so false; at 11001 it is true.
            needToSend = (System.currentTimeMillis() - recommendations.get(program_id)) > ANALYTIC_TIMEOUT;
        }

        return needToSend;
    }

    public void markSendAction(long program_id){
        recommendations.put(program_id, System.currentTimeMillis());
    }
}
