package org.bitbucket.evrito.http.client;

import java.time.LocalDate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Данные по выполнению заявки
 */

public interface RequestExecution {

    /** Номер договора техприсоединения */
    @Nonnull
    String agreementNumber();


    /** Дата заключения договора техприсоединения */
    @Nonnull
    LocalDate agreementDate();


    /** Дата уведомления о выполнении ТУ со стороны сетевой организации */
    @Nullable
    LocalDate executionNotificationDate();


    /** Плановая дата подписи акта ТУ со стороны заявителя */
    @Nullable
    LocalDate signOffPlanDate();


    /** Дата исполнения обязательств по договору ТП */
    @Nullable
    LocalDate executionDate();
}
