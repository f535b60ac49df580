# stage 14: ground at row 16, stairs up to row 12 (cols 80-88), a hostage at the end
M 112 20
S 0 16 80 4
S 80 15 3 5
S 83 14 3 6
S 86 13 3 7
S 89 12 23 8
S 52 15 2 1
P 54 14 6
O 3 15 1
O 10 15 31
O 20 15 35
O 45 16 5
O 48 15 37
O 53 13 57
O 56 13 32
O 58 13 17
O 60 13 57
O 66 15 31
O 74 15 37
O 108 12 7
O 111 11 2
