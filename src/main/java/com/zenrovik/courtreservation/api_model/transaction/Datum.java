/*
 * Holds one JSON record, deserialized by Gson into thirteen Object fields whose keys come from
 * each SerializedName, for example "transaction_id" into transactionId. Because no field has a
 * concrete type, the value's form decides what lands in it: under Gson's default settings text
 * becomes String, numbers become Double, nested objects become maps and arrays become lists. A key
 * that is missing or null in the response leaves its field null. The accessors pass values through
 * without conversion or checks.
 */
package com.zenrovik.courtreservation.api_model.transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    /**
     * Even an integer id such as 42 arrives as the Double 42.0 under Gson's defaults, so compare
     * or format it through Number rather than through its toString, which gives "42.0".
     */
    @SerializedName("id")
    @Expose
    private Object id;
    @SerializedName("bank_id")
    @Expose
    private Object bankId;
    @SerializedName("created_at")
    @Expose
    private Object createdAt;
    /**
     * Debit and deposit are two separate fields filled from their own keys; nothing in this class
     * combines them, so each may be null on its own.
     */
    @SerializedName("debit")
    @Expose
    private Object debit;
    /**
     * When the response sends "deleted_at" as null or leaves it out, this field stays null.
     */
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deposit")
    @Expose
    private Object deposit;
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("object_id")
    @Expose
    private Object objectId;
    /**
     * The "transaction" key may hold a nested JSON object, which Gson then stores here as a map
     * rather than as a typed class.
     */
    @SerializedName("transaction")
    @Expose
    private Object transaction;
    @SerializedName("transaction_id")
    @Expose
    private Object transactionId;
    @SerializedName("type")
    @Expose
    private Object type;
    @SerializedName("updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName("user_id")
    @Expose
    private Object userId;

    /**
     * The getters hand back the stored reference unchanged, so each caller must cast the result
     * and handle null.
     */
    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getDeposit() {
        return deposit;
    }

    public void setDeposit(Object deposit) {
        this.deposit = deposit;
    }

    public Object getDebit() {
        return debit;
    }

    public void setDebit(Object debit) {
        this.debit = debit;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getObjectId() {
        return objectId;
    }

    public void setObjectId(Object objectId) {
        this.objectId = objectId;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Object getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Object transactionId) {
        this.transactionId = transactionId;
    }

    public Object getBankId() {
        return bankId;
    }

    public void setBankId(Object bankId) {
        this.bankId = bankId;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getTransaction() {
        return transaction;
    }

    public void setTransaction(Object transaction) {
        this.transaction = transaction;
    }

}
