/*
 * A plain mutable holder for one template record: seven public fields, filled through one of three
 * constructors and then read or replaced directly or through the getters and setters. Nothing here
 * validates a value or checks that fields agree with each other.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

public class TemplateBean {
    /**
     * Only the seven-argument constructor sets id; the others leave it 0, and it has no getter or
     * setter, so later changes go through the public field.
     */
    public int id;
    public int number_of_row;
    public String has_color;
    /**
     * Kept as a raw string; nothing here checks it against number_of_row.
     */
    public String matrix;
    public String modify_date;
    public String order_id;
    public String template_id;

    /**
     * Ints start at 0 and strings at null until assigned.
     */
    public TemplateBean() {
    }

    public TemplateBean(int id, int number_of_row, String has_color, String matrix, String modify_date, String order_id, String template_id) {
        this.id = id;
        this.number_of_row = number_of_row;
        this.has_color = has_color;
        this.matrix = matrix;
        this.modify_date = modify_date;
        this.order_id = order_id;
        this.template_id = template_id;
    }

    /**
     * Same as the full constructor except that id stays 0.
     */
    public TemplateBean(int number_of_row, String has_color, String matrix, String modify_date, String order_id, String template_id) {
        this.number_of_row = number_of_row;
        this.has_color = has_color;
        this.matrix = matrix;
        this.modify_date = modify_date;
        this.order_id = order_id;
        this.template_id = template_id;
    }

    public String getHas_color() {
        return this.has_color;
    }

    public String getMatrix() {
        return this.matrix;
    }

    public String getModify_date() {
        return this.modify_date;
    }

    public int getNumber_of_row() {
        return this.number_of_row;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public String getTemplate_id() {
        return this.template_id;
    }

    /**
     * Each setter stores its argument as given, null included, with no checks.
     */
    public void setHas_color(String has_color) {
        this.has_color = has_color;
    }

    public void setMatrix(String matrix) {
        this.matrix = matrix;
    }

    public void setModify_date(String modify_date) {
        this.modify_date = modify_date;
    }

    public void setNumber_of_row(int number_of_row) {
        this.number_of_row = number_of_row;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }
}
