/*
 * Keeps the SDK's local SQLite store through ORMLite. It creates the tables for payment results,
 * channels, saved values, forms, fields, related operations and additional info params, and hands
 * out one cached DAO per entity. Payment results have two kinds of child rows, related operations
 * and additional info params, which point to their parent through a paymentResult_id column. The
 * add, update and delete methods write or remove the parent and these children together. Any
 * change of DATABASE_VERSION drops every table and recreates it empty.
 */
package pl.syvelia.paymentsmobile.dotpay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.model.Channel;
import pl.syvelia.paymentsmobile.dotpay.model.Json.AdditionalInfoParam;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Field;
import pl.syvelia.paymentsmobile.dotpay.model.Json.Form;
import pl.syvelia.paymentsmobile.dotpay.model.Json.FormName;
import pl.syvelia.paymentsmobile.dotpay.model.Json.PaymentResult;
import pl.syvelia.paymentsmobile.dotpay.model.Json.RelatedOperation;
import pl.syvelia.paymentsmobile.dotpay.model.Json.SaveValue;
import pl.syvelia.paymentsmobile.dotpay.model.SavingValues;
import pl.syvelia.paymentsmobile.dotpay.utils.L;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The name is passed to the open helper as the database file name. The second constructor lets
     * a caller use another file with the same schema version.
     */
    private static final String DATABASE_NAME = "dotPay-database120";

    /**
     * Raising this number makes onUpgrade discard all stored data the next time the database is
     * opened.
     */
    private static final int DATABASE_VERSION = 120;

    private Dao<PaymentResult, Long> paymentResultDao = null;

    private Dao<Channel, Long> channelsDao = null;

    private Dao<SaveValue, Long> saveValuesDao = null;

    private Dao<FormName, Long> formNameDao = null;

    private Dao<Form, Long> formDao = null;

    private Dao<Field, Long> fieldDao = null;

    private Dao<SavingValues, Long> savingValueDao = null;

    private Dao<RelatedOperation,Long> relatedOperationsDao = null;

    private Dao<AdditionalInfoParam,Long> additionalInfoParamLongDao = null;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DBHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * An SQLException is only logged, so tables created before the failing one remain and the
     * later ones are missing.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PaymentResult.class);
            TableUtils.createTable(connectionSource, Channel.class);
            TableUtils.createTable(connectionSource, SaveValue.class);
            TableUtils.createTable(connectionSource, FormName.class);
            TableUtils.createTable(connectionSource, Form.class);
            TableUtils.createTable(connectionSource, Field.class);
            TableUtils.createTable(connectionSource, SavingValues.class);
            TableUtils.createTable(connectionSource, RelatedOperation.class);
            TableUtils.createTable(connectionSource, AdditionalInfoParam.class);
        } catch (SQLException e) {
            L.e("DBHelper.onCreate() " + e.toString());
        }
    }

    /**
     * Tables are dropped with errors ignored, so a table that doesn't exist yet doesn't stop the
     * rebuild. All stored rows are lost rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldver, int newver) {
        try {
            TableUtils.dropTable(connectionSource, PaymentResult.class, true);
            TableUtils.dropTable(connectionSource, Channel.class, true);
            TableUtils.dropTable(connectionSource, SaveValue.class, true);
            TableUtils.dropTable(connectionSource, FormName.class, true);
            TableUtils.dropTable(connectionSource, Form.class, true);
            TableUtils.dropTable(connectionSource, Field.class, true);
            TableUtils.dropTable(connectionSource, SavingValues.class, true);
            TableUtils.dropTable(connectionSource, RelatedOperation.class, true);
            TableUtils.dropTable(connectionSource, AdditionalInfoParam.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            L.e("DBHelper.onUpgrade()", e);
        }
    }

    /**
     * Each getter creates its DAO on first use and then returns that same object for the life of
     * this helper.
     */
    public Dao<PaymentResult, Long> getPaymentResultDao() throws SQLException {
        if (paymentResultDao == null) {
            paymentResultDao = getDao(PaymentResult.class);
        }
        return paymentResultDao;
    }

    public Dao<SaveValue, Long> getSaveValuesDao() throws SQLException {
        if (saveValuesDao == null) {
            saveValuesDao = getDao(SaveValue.class);
        }
        return saveValuesDao;
    }

    public Dao<Channel, Long> getChannelDao() throws SQLException {
        if (channelsDao == null) {
            channelsDao = getDao(Channel.class);
        }
        return channelsDao;
    }

    public Dao<FormName, Long> getFormNameDao() throws SQLException {
        if (formNameDao == null) {
            formNameDao = getDao(FormName.class);
        }
        return formNameDao;
    }

    public Dao<Form, Long> getFormDao() throws SQLException {
        if (formDao == null) {
            formDao = getDao(Form.class);
        }
        return formDao;
    }

    public Dao<Field, Long> getFieldDao() throws SQLException {
        if (fieldDao == null) {
            fieldDao = getDao(Field.class);
        }
        return fieldDao;
    }

    public Dao<SavingValues, Long> getSavingValueDao() throws SQLException {
        if (savingValueDao == null) {
            savingValueDao = getDao(SavingValues.class);
        }
        return savingValueDao;
    }

    public Dao<RelatedOperation, Long> getRelatedOperationsDao() throws SQLException {
        if (relatedOperationsDao == null) {
            relatedOperationsDao = getDao(RelatedOperation.class);
        }
        return relatedOperationsDao;
    }

    public Dao<AdditionalInfoParam, Long> getAdditionalInfoParamDao() throws SQLException {
        if (additionalInfoParamLongDao == null) {
            additionalInfoParamLongDao = getDao(AdditionalInfoParam.class);
        }
        return additionalInfoParamLongDao;
    }

    /**
     * Takes the last element of the list that queryForAll returns. On an empty channel table,
     * list.get(-1) throws IndexOutOfBoundsException.
     */
    public Channel geLastUsedChannel() throws SQLException {
        List<Channel> list = getChannelDao().queryForAll();
        return list.get(list.size() - 1);
    }

    /**
     * Matches the given value against the column named Id, not control. It returns the first
     * matching row, or null when no row matches.
     */
    public PaymentResult getPaymentResult(String controlNumber) throws SQLException {
        return getPaymentResultDao().queryBuilder().where().eq("Id", controlNumber).queryForFirst();
    }

    /**
     * Only an element with token, number and recipient id all set is written; otherwise the call
     * does nothing. Children are removed by the element's db id, so that id must be the stored
     * row's id. The parent rows are then removed by control, and addPaymentResult inserts the
     * element again with its children.
     */
    public void updatePaymentResult(PaymentResult element) throws SQLException {
        if (element.getToken() != null && element.getNumber() != null && element.getRecipientId() != null) {
            L.d("DBManager  Payment result element dodawany do bazy  " + element.toString());
            deleteRelatedOperation(element);
            deleteAdditionalInfoParamOperation(element);
            DeleteBuilder<PaymentResult, Long> deleteBuilder = getPaymentResultDao().deleteBuilder();
            deleteBuilder.where().eq("control", element.getControl());
            PreparedDelete<PaymentResult> preparedDelete = deleteBuilder.prepare();
            int deletedRows = getPaymentResultDao().delete(preparedDelete);
            addPaymentResult(element);
            L.d("DBManager  Payment result " + deletedRows);
        }
    }

    /**
     * Removes every related operation whose paymentResult_id equals the element's db id. Deleting
     * zero rows is not treated as an error.
     */
    public void deleteRelatedOperation(PaymentResult element) throws SQLException {
        DeleteBuilder<RelatedOperation, Long> deleteBuilder = getRelatedOperationsDao().deleteBuilder();
        deleteBuilder.where().eq("paymentResult_id", element.getDbId());
        PreparedDelete<RelatedOperation> preparedDelete = deleteBuilder.prepare();
        int deletedRows = getRelatedOperationsDao().delete(preparedDelete);
        L.d("DBManager deleteRelatedOperation " + deletedRows);
    }

    public void deleteAdditionalInfoParamOperation(PaymentResult element) throws SQLException {
        DeleteBuilder<AdditionalInfoParam, Long> deleteBuilder = getAdditionalInfoParamDao().deleteBuilder();
        deleteBuilder.where().eq("paymentResult_id", element.getDbId());
        PreparedDelete<AdditionalInfoParam> preparedDelete = deleteBuilder.prepare();
        getAdditionalInfoParamDao().delete(preparedDelete);
    }

    /**
     * Decides between insert and replace by control. An empty table goes straight to insert;
     * otherwise checkIfExist loads and scans the whole table again. The element's control must be
     * non-null once the table has rows.
     */
    public void addOrUpdatePaymentResult(PaymentResult element) throws SQLException {
        List<PaymentResult> paymentResults = getPaymentResult();
        if (!paymentResults.isEmpty()) {
            if (checkIfExist(element)) {
                update(element);
            } else {
                addPaymentResult(element);
            }
        } else {
            addPaymentResult(element);
        }
    }

    public List<PaymentResult> getPaymentResult() throws SQLException {
        return getPaymentResultDao().queryForAll();
    }


    /**
     * Filters in memory after loading all rows, so every row is read even when only a few lack
     * transaction info.
     */
    public List<PaymentResult> getPaymentResultWithMissingData() throws SQLException {
        List<PaymentResult> list = new ArrayList<>();
        List<PaymentResult> paymentResults = getPaymentResultDao().queryForAll();
        for (PaymentResult element : paymentResults) {
            if (!element.isHasTransactionInfo()) {
                list.add(element);
            }
        }
        return list;
    }

    /**
     * The comparison ignores case, so controls that differ only in case count as the same payment.
     * The scan stops at the first match.
     */
    private boolean checkIfExist(PaymentResult element) throws SQLException {
        L.i("DBHelper.checkIfExist() ");
        List<PaymentResult> list = getPaymentResult();
        boolean isExist = false;
        for (PaymentResult result : list) {
            if (element.getControl().equalsIgnoreCase(result.getControl())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Delete by entity matches the element's own id, so it must hold the stored row's id for the
     * old row, its related operations and its additional info params to go.
     */
    private void update(PaymentResult element) throws SQLException {
        L.i("DBHelper.update() ");
        deletePaymentResult(element);
        addPaymentResult(element);
    }

    /**
     * The parent is created first so ORMLite fills in its generated id, which each child's
     * paymentResult reference then stores. Both child lists must be non-null; an empty list just
     * adds no children.
     */
    public void addPaymentResult(PaymentResult paymentResult) throws SQLException {
        getPaymentResultDao().create(paymentResult);
        for (RelatedOperation relatedOperation : paymentResult.getRelated_operations()) {
            relatedOperation.setPaymentResult(paymentResult);
            getRelatedOperationsDao().create(relatedOperation);
            L.d("DBManager addPaymentResult -> CREATE paymentResult  " + relatedOperation.toString());
        }
        for (AdditionalInfoParam additionalInfoParam : paymentResult.getAdditionalInfoParams()) {
            additionalInfoParam.setPaymentResult(paymentResult);
            getAdditionalInfoParamDao().create(additionalInfoParam);
            L.d("DBManager addPaymentResult -> CREATE paymentResult  " + additionalInfoParam.toString());
        }
        L.d("DBManager addPaymentResult -> CREATE paymentResult");
    }

    /**
     * Related operations are deleted one by one by their ids, and the additional info params by
     * the parent's id, before the parent row.
     */
    public void deletePaymentResult(PaymentResult paymentResult) throws SQLException {
        paymentResult.getRelated_operations();
        // Operations that are in the table but not in this element's list are not removed here.
        for (RelatedOperation relatedOperation : paymentResult.getRelated_operations()) {
            int deletedRows = getRelatedOperationsDao().delete(relatedOperation);
            L.d("DBManager deletePaymentResult lista elementów updatowana related op :" + deletedRows);
        }
        deleteAdditionalInfoParamOperation(paymentResult);
        // The parent is deleted last, after both child sets. A count of zero means no row had this
        // element's id.
        int deletedRows = getPaymentResultDao().delete(paymentResult);
        L.d("DBManager deletePaymentResult lista elementów updatowana payment result :" + deletedRows);
    }

}
