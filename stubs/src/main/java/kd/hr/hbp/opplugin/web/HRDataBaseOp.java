/*
 * Stand-in for the platform's operation plug-in base: the transaction hooks do nothing until a
 * plug-in overrides them.
 */
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public class HRDataBaseOp {
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }
}
