/*
 * Abstract base for transfer jobs that can be submitted as a Callable<TaskResult> and watched
 * through java.util.Observable. It holds per-task settings such as the SSL certificate result, the
 * conflict policy, the action to do and a flag string, and each concrete subclass must report its
 * TypeCode through getActionType.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import java.util.Observable;
import java.util.concurrent.Callable;

public abstract class TransferTask extends Observable implements Callable<TaskResult>
{
	protected boolean mGetCloudLinkInfo = false;
	protected boolean mForce3GTransfer = false;
	protected boolean mIsSSLCertificatePass = false;
	protected boolean mConflictPolicyRename = false;
	protected float mAverageTransferSpeedInBytesPerSecond = 0.0f;
	protected TransferStatusDefineValue.ActionTodo mActionTodo = TransferStatusDefineValue.ActionTodo.NONE;
	/**
	 * Stays null until setFlagAddAt is called, as it has no default value.
	 */
	protected String flagAddAt = null;

	public boolean isSSLCertificatePass() {
		return mIsSSLCertificatePass;
	}

	public void setSSLCertificatePass(boolean isSSLCertificatePass) {
		this.mIsSSLCertificatePass = isSSLCertificatePass;
	}

	public TransferStatusDefineValue.ActionTodo getActionTodo() {
		return mActionTodo;
	}

	public void setActionTodo(TransferStatusDefineValue.ActionTodo actionTodo) {
		this.mActionTodo = actionTodo;
	}

	public boolean isConflictPolicyRename() {
		return mConflictPolicyRename;
	}

	public void setConflictPolicyRename(boolean conflictPolicyRename) {
		this.mConflictPolicyRename = conflictPolicyRename;
	}

	/**
	 * Subclasses return the kind of transfer they perform. The method is protected, so only the
	 * task hierarchy and this package can ask for it.
	 */
	abstract protected TransferStatusDefineValue.TypeCode getActionType();

	@Override
	public TaskResult call() throws Exception
	{
		return null;
	}

	public void setFlagAddAt(String flag){
		flagAddAt = flag;
	}

	public String getFlagAddAt(){
		return flagAddAt;
	}

}
