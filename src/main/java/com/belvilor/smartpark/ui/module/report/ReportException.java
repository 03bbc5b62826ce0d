/*
 * Checked exception that carries organization nodes, either as a list or as a single node. The
 * constructor used decides which one is set, and the other field starts as null.
 */
package com.belvilor.smartpark.ui.module.report;

import com.belvilor.towerlibrary.protocol.organization.OrganizationNode;

import java.util.ArrayList;
import java.util.List;

public class ReportException extends Exception {
  private List<OrganizationNode> errors;

  private OrganizationNode error;

  /**
   * Keeps the given list itself, not a copy. A null list becomes a new empty list, and error stays
   * null.
   */
  public ReportException(List<OrganizationNode> errors) {
    this.errors = errors == null ? new ArrayList<>() : errors;
  }

  /**
   * Unlike the constructor, this stores a null list as given.
   */
  public void setChildren(List<OrganizationNode> errors) {
    this.errors = errors;
  }

  /**
   * @return Returns the error.
   */
  public OrganizationNode getError() {
    return error;
  }

  /**
   * @return Returns the errors.
   */
  public List<OrganizationNode> getErrors() {
    return errors;
  }

  /**
   * @param error The error to set.
   */
  public void setError(OrganizationNode error) {
    this.error = error;
  }

  /**
   * A null node is replaced by a new OrganizationNode, and errors stays null, so getErrors returns
   * null for exceptions built this way.
   */
  public ReportException(OrganizationNode error) {
    this.error = error == null ? new OrganizationNode() : error;
  }

}
