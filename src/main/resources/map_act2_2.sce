# stage 7: ground at row 13, steps up to row 10 (cols 40-47), a hostage
M 88 16
S 0 13 40 3
S 40 12 4 4
S 44 11 4 5
S 48 10 40 6
S 18 12 2 1
P 20 11 5
O 3 12 1
O 12 12 29
O 22 10 10
O 30 12 31
O 55 9 35
O 60 10 6
O 62 10 4
O 87 9 2
