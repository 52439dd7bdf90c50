package com.galvadex.telefm.telefm_server;

import com.google.gson.annotations.SerializedName;

/*
Класс для работы ответа от сервера TVIZ, общение идет по протоколу JSON. С помощью GSON
полученный JSON преобразуется в требуемый класс.
*/
public class TeleFMAnswer {
  /**
   * Серверный статус
   *               1 - Сервер функционирует нормально
   *               прочее - сервер не функционирует
  */
  @SerializedName("ss_status")
  private Integer serverStatus = 1;

  /** Количество подключенных */
  @SerializedName("pon")
  private Integer peopleOnline;
  
  /**
   * Gson uses this constructor, so serverStatus keeps its default of 1 when ss_status is missing
   * from the JSON.
   */
  public TeleFMAnswer() {
  }

  public Integer getServerStatus() {
    return serverStatus;
  }

  public Integer getPeopleOnline() {
    return peopleOnline;
  }

  public boolean isServerAvailable(){
    // Only a status of exactly 1 counts as available.
    return serverStatus == 1;
  }

}
