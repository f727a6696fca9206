package kd.scmc.im.business.helper.datactrl;

// SKELETON: to be written
public interface DataCtrlSchemeResultHandle {
}
