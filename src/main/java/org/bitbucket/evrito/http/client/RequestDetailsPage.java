/*
 * Reads the details of one connection request from the workplace form of a parsed HTML page. The
 * constructor fixes that form once. Every accessor then searches it again on each call, mostly for
 * inputs keyed by their data-p-label attribute, and returns the value attribute. Required values
 * pass through the ObjectRequires and StringRequires checks. The execution block and three of its
 * dates may be absent and come back as null.
 */
package org.bitbucket.evrito.http.client;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bitbucket.galriria.require.ObjectRequires;
import org.bitbucket.galriria.require.StringRequires;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

final class RequestDetailsPage implements RequestDetails {

    private final Element workplaceForm;

    RequestDetailsPage(Document page) {
        workplaceForm = ObjectRequires.requireNonNull(page.selectFirst("form#workplaceForm"));
    }

    @Nonnull
    @Override
    public String type() {

        // The type field has no data-p-label, so it is found by narrowing: first the table row
        // whose text contains the label, then that row's cell holding an input, then the cell's
        // text input.
        Element row =
            ObjectRequires.requireNonNull(workplaceForm.selectFirst("tr:contains(Тип заявки)"));

        Element cell =
            ObjectRequires.requireNonNull(row.selectFirst("td:has(input)"));

        Element input =
            ObjectRequires.requireNonNull(cell.selectFirst("input[type='text']"));

        // jsoup's attr returns an empty string for a missing attribute, so an absent value reaches
        // the emptiness check instead of being null.
        return StringRequires.requireNonEmpty(input.attr("value"));
    }


    @Nonnull
    @Override
    public String status() {

        Element input =
            ObjectRequires.requireNonNull(workplaceForm.selectFirst("input[data-p-label='Статус']"));

        return StringRequires.requireNonEmpty(input.attr("value"));
    }


    @Nonnull
    @Override
    public LocalDate created() {

        return readMandatoryDate("Дата поступления заявки");
    }


    @Nonnull
    @Override
    public LocalDate statusLastModified() {

        return readMandatoryDate("Дата изменения статуса");
    }

    @Nonnull
    @Override
    public ConsumingDevice device() {

        // The input is looked up as soon as device() is called, so a missing field fails here. The
        // emptiness check on its value runs later, on each cadastralNumber() call.
        Element input = ObjectRequires.requireNonNull(workplaceForm.selectFirst(
            "input[data-p-label='Кадастровый номер земельного участка (помещения, здания)']"
        ));

        return new ConsumingDevice() {

            @Override
            public String cadastralNumber() {

                return StringRequires.requireNonEmpty(input.attr("value"));
            }
        };
    }


    @Nullable
    @Override
    public RequestExecution execution() {

        // Only the presence of this input decides whether an execution block exists; no other
        // execution field is checked before returning null.
        Element agreementNumberInput = workplaceForm.selectFirst("input[data-p-label='Номер договора']");

        if (agreementNumberInput == null) {
            return null;
        }

        // The anonymous object keeps reading this page's form, so each date is looked up and
        // parsed only when its method is called.
        return new RequestExecution() {

            @Nonnull
            @Override
            public String agreementNumber() {

                return StringRequires.requireNonEmpty(agreementNumberInput.attr("value"));
            }


            @Nonnull
            @Override
            public LocalDate agreementDate() {

                return readMandatoryDate("Дата заключения договора ТП");
            }


            @Nullable
            @Override
            public LocalDate executionNotificationDate() {

                return readOptionalDate("Дата уведомления о выполнении ТУ со стороны сетевой организации");
            }

            @Nullable
            @Override
            public LocalDate signOffPlanDate() {

                return readOptionalDate("Плановая дата подписи акта ТУ со стороны заявителя");
            }

            @Nullable
            @Override
            public LocalDate executionDate() {

                return readOptionalDate("Дата исполнения обязательств по договору ТП");
            }

            @Override
            public String toString() {

                return MessageFormat.format("agreement {0} at {1} with executionNotificationDate {2}",
                    agreementNumber(),
                    agreementDate(),
                    executionNotificationDate()
                );
            }
        };
    }


    @Nonnull
    private LocalDate readMandatoryDate(String dataPLabel) {

        Element input =
            ObjectRequires.requireNonNull(workplaceForm.selectFirst("input[data-p-label='" + dataPLabel + "']"));

        String date = StringRequires.requireNonEmpty(input.attr("value"));

        // Parse failures are rethrown unchecked, with the label and raw text in the message and
        // the parse exception as cause; unlike readOptionalDate, the text is not trimmed first.
        try {
            return LocalDate.parse(date, Constants.DATE_FORMAT);
        }
        catch (DateTimeParseException e) {
            throw new RuntimeException(MessageFormat.format("Не удалось прочитать дату {0}: {1}", dataPLabel, date), e);
        }
    }


    /**
     * A missing input, or a value that is blank after trimming, yields null, and only non-blank
     * text that fails to parse throws; a value of two spaces, for example, trims to empty and
     * returns null.
     */
    @Nullable
    private LocalDate readOptionalDate(String dataPLabel) {

       Element input = workplaceForm.selectFirst("input[data-p-label='" + dataPLabel + "']");

       if (input != null) {

            String date = input.attr("value").trim();

            if (!date.isEmpty()) {

                try {
                    return LocalDate.parse(date, Constants.DATE_FORMAT);
                }
                catch (DateTimeParseException e) {
                    throw new RuntimeException(MessageFormat.format("Не удалось прочитать дату {0}: {1}", dataPLabel, date), e);
                }
            }
        }

        return null;
    }


    @Override
    public String toString() {

        // Calls every accessor, so any missing required field makes toString fail too; a null
        // execution prints as null.
        return MessageFormat.format("created {0} for device {1} with status {2}. updated {3}. execution: {4}",
            created(),
            device().cadastralNumber(),
            status(),
            statusLastModified(),
            execution()
        );
    }
}
