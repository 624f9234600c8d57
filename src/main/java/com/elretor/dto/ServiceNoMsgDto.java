/*
 * Adds nothing to ServiceNoMsgInfo; it is the same fields under a dto-package type.
 */
package com.elretor.dto;

import com.elretor.db.entity.ServiceNoMsgInfo;

public class ServiceNoMsgDto extends ServiceNoMsgInfo {
}
